/*
 * Shows community posts from ShequListPresenter, which calls back through the
 * ShequListContract.View methods here. lazyLoad requests the first page, which replaces the
 * adapter's rows; reaching the last row asks the presenter for more, which are appended. The
 * presenter is attached at construction and detached in onDestroy.
 */
package com.renmeto.renmeto.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.ShequListContract
import com.renmeto.renmeto.mvp.model.bean.shequ.ShequBean
import com.renmeto.renmeto.mvp.presenter.ShequListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.ShequListAdapter
import kotlinx.android.synthetic.main.fragment_shequ_list.*

/** The community posts, more on scrolling to the end. */
class ShequListFragment : BaseFragment(), ShequListContract.View {

    companion object {
        fun getInstance(title: String): ShequListFragment {
            val fragment = ShequListFragment()
            fragment.mTitle = title
            return fragment
        }
    }

    private var mTitle: String? = null
    // True from the moment a load-more request is sent until setShequList, setShequListMore or
    // showError clears it, so only one request is pending at a time.
    private var loadingMore = false
    private val mPresenter by lazy { ShequListPresenter() }
    private val mAdapter by lazy { ShequListAdapter(activity!!, ArrayList(), R.layout.item_shequlist) }

    // The presenter is attached once, when the fragment object is built, so it is ready before
    // lazyLoad issues the first request.
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_shequ_list

    override fun initView() {
        mLayoutStatusView = multipleStatusView
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Checked on each scroll-state change; e.g. with 20 rows, reaching position 19
                // while no request is pending sends one load-more.
                if (!loadingMore && lastVisibleItemPosition == mAdapter.itemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
    }

    override fun lazyLoad() {
        mPresenter.requestShequList(0)
    }

    override fun showLoading() {
        mLayoutStatusView?.showLoading()
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    override fun setShequList(itemList: ArrayList<ShequBean>) {
        loadingMore = false
        // An empty result shows the empty state, and the adapter is still replaced so old rows are
        // cleared.
        if (itemList.isEmpty()) mLayoutStatusView?.showEmpty()
        mAdapter.replaceItems(itemList)
    }

    override fun setShequListMore(itemList: ArrayList<ShequBean>) {
        loadingMore = false
        mAdapter.addItems(itemList)
    }

    override fun showError(msg: String, errorCode: Int) {
        // Clearing the flag lets the next scroll to the end retry; a network error gets the
        // no-network view, and anything else gets the generic error view.
        loadingMore = false
        ToastUtils.show(this, msg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) mLayoutStatusView?.showNoNetwork() else mLayoutStatusView?.showError()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
