/*
 * Shows categories in a two-column grid, with data supplied by CategoryPresenter. initView
 * attaches the presenter and wires the status view, adapter, grid and spacing decoration. lazyLoad
 * then requests data, and the presenter answers through showLoading, dismissLoading, showCategory
 * or showError. onDestroy detaches the presenter again.
 */
package com.renmeto.renmeto.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.CategoryContract
import com.renmeto.renmeto.mvp.model.bean.CategoryBean
import com.renmeto.renmeto.mvp.presenter.CategoryPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.CategoryAdapter
import com.renmeto.renmeto.utils.DisplayManager
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseFragment(), CategoryContract.View {

    private var mTitle: String? = null
    private var mCategoryList: ArrayList<CategoryBean> = arrayListOf()
    private val mPresenter: CategoryPresenter by lazy { CategoryPresenter() }
    // Built on first use in initView, so the fragment must be attached to an activity by then or
    // the !! throws.
    private val mAdapter: CategoryAdapter by lazy { CategoryAdapter(activity!!, mCategoryList, R.layout.item_category)}

    companion object {
        fun getInstance(title: String): CategoryFragment {
            val fragment = CategoryFragment()
            // The title is kept only in the field, and the arguments Bundle stays empty.
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        mLayoutStatusView = multipleStatusView
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                val pos = parent.getChildPosition(view)
                val spacing: Int = DisplayManager.dip2px(2f)!!
                // Even positions form the left column and get spacing on their right, odd
                // positions on their left: if dip2px(2f) returns 4, item 0 gets (0,4,4,4) and item
                // 1 gets (4,4,0,4), leaving 8 px between columns.
                outRect.set(if (pos % 2 == 0) 0 else spacing, spacing, if (pos % 2 == 0) spacing else 0, spacing)

            }
        })

    }

     override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun lazyLoad() {
        mPresenter.getCategoryData()
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    /**
     * 显示分类数据
     */
    override fun showCategory(categoryList: ArrayList<CategoryBean>) {
        // The fragment keeps the presenter's list as its own before handing it to the adapter.
        mCategoryList = categoryList
        mAdapter.replaceCategories(mCategoryList)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.showToast(this, errorMsg)
        // A network error code shows the no-network view and any other code shows the generic
        // error view, after the toast in both cases.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
