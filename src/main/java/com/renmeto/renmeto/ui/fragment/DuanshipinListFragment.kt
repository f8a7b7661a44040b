/*
 * Shows a pull-to-refresh list of short-video items loaded through a presenter, and opens a detail
 * screen when an item is tapped. The fragment attaches itself to the presenter when constructed
 * and detaches in onDestroy. The first page is requested by lazyLoad and again on each pull-down,
 * and reaching the last row asks the presenter for more. The presenter answers through
 * setDuanshipinList, which replaces the rows, or setDuanshipinListMore, which appends them, and
 * through showError, setEmptyView and the loading methods, which switch the multi-status
 * container.
 */
package com.renmeto.renmeto.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.DuanshipinListContract
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean
import com.renmeto.renmeto.mvp.presenter.DuanshipinListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.activity.DuanshipinViewActivity
import com.renmeto.renmeto.ui.adapter.DuanshipinListAdapter
import com.renmeto.common.MultipleStatusView
import com.google.gson.Gson
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_duanshipin_list.*

import java.util.ArrayList

class DuanshipinListFragment : BaseFragment(), DuanshipinListContract.View {

    companion object {
            /**
             * The title is kept in a field; the bundle set as arguments carries no entries.
             */
            fun getInstance(title: String): DuanshipinListFragment {
                val fragment = DuanshipinListFragment()
                val bundle = Bundle()
                fragment.arguments = bundle
                fragment.mTitle = title
                return fragment
            }
        }

    //头布局的样式
    private var mMaterialHeader: MaterialHeader? = null
    /**
     * Set on pull-down and after any full list arrives; while true, showLoading skips the
     * full-screen loading view.
     */
    private var isRefresh: Boolean = false
    var mapMutable = hashMapOf<Int,Int>()
    private var itemList: ArrayList<DuanshipinBean> = ArrayList()

    private val mPresenter: DuanshipinListPresenter by lazy { DuanshipinListPresenter() }
    /**
     * Created on first use in initView; activity!! throws if that happens while the fragment is
     * detached.
     */
    private val mAdapter: DuanshipinListAdapter by lazy { DuanshipinListAdapter(activity!!, itemList, R.layout.item_duanshipinlist) }
    private var pageNumber: Int = 0

    /**
     * Blocks further load-more requests until a list callback clears it.
     */
    private var loadingMore: Boolean = false
    private var mTitle: String? = null


    /**
     * The presenter holds this view from construction until onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        mPresenter.requestDuanshipinList(0)
    }

    override fun initView() {
        mRefreshLayout.setEnableRefresh(true)

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 刷新
                isRefresh = true
                // Page 0 reloads from the start; the answer arrives in setDuanshipinList, which
                // also stops the refresh header.
                mPresenter.requestDuanshipinList(0)
            }
        })

        //设置 Header 为 MaterialHeader
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)

        //设置下拉刷新样式
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))

        mAdapter.setOnItemClickListener(object : DuanshipinListAdapter.OnItemClickListener {

            override fun onItemClick(view: View, item: DuanshipinBean, position: Int) {
                println("点击了${item.title}")

                // The item goes both as its id and as the whole bean serialized to JSON under
                // "duanshipinJson".
                startActivity(Intent(context, DuanshipinViewActivity::class.java)
                        .putExtra("id", item.id)
                        .putExtra("duanshipinJson", Gson().toJson(item)))

            }

            fun onItemLongClick(view: View, item: DuanshipinBean, position: Int) {
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked on scroll-state changes. With 20 items, last visible position 19 equals
                // 20 - 1, so more data is requested unless a request is already pending.
                val totalItemCount = mRecyclerView.layoutManager.itemCount
                val lastVisibleItemPosition = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                if (!loadingMore && lastVisibleItemPosition == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })

        // Used by showLoading, setDuanshipinList and setEmptyView to switch between loading,
        // content and empty states.
        mLayoutStatusView = multipleStatusView

    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_duanshipin_list
    }

    override fun setDuanshipinList(itemList: ArrayList<DuanshipinBean>) {
        mLayoutStatusView?.showContent()
        // An empty list still shows content and clears the adapter, with a toast.
        if (itemList.size<1){
            ToastUtils.show(this,"暂时没有数据")
        }

        // The layout manager is set here, on the first result; the scroll listener casts it to
        // LinearLayoutManager.
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        loadingMore = false
        mAdapter.replaceItems(itemList)
        mRefreshLayout.finishRefresh()
        // Keeps later showLoading calls from covering the shown list.
        isRefresh = true
    }

    override fun setDuanshipinListMore(itemList: ArrayList<DuanshipinBean>) {
        loadingMore = false
        this.itemList = itemList
        mAdapter.addItems(itemList)
    }

    override fun setEmptyView() {
        mLayoutStatusView?.showEmpty()
    }

    override fun showError(errorMsg: String, errorStatus: Int) {
        ToastUtils.show(this, errorMsg)
        // Network failures get the no-network view; any other status gets the generic error view.
        if (errorStatus == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
