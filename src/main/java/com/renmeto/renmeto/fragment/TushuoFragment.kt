/*
 * Shows a list of XingwenBean items in a two-column staggered grid, fed by ZixunlistPresenter
 * through the ZixunlistContract.View callbacks. initView attaches the presenter and requests the
 * first page. It also sets pull-to-refresh to request that page again, and sets scroll-idle to ask
 * for more. setZixunlistData builds the adapter on the first result and only swaps its data
 * afterwards, while setMoreData appends. The flags dataIsLoaded and isLoadingMore are shared by
 * these callbacks: the first decides whether the full-screen status views are used, the second
 * whether a load-more request may be sent.
 */
package com.renmeto.renmeto.fragment

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.TushuoAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.viewpage_fragment_list.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * @ Description: 图说
 */
class TushuoFragment : BaseViewPageFragment(), ZixunlistContract.View {

    private val mPresenter by lazy { ZixunlistPresenter() }
    /**
     * Two columns laid out vertically; it is set on the RecyclerView once, when the first data
     * arrives.
     */
    private val linearLayoutManager by lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) }
    private val simpleDateFormat by lazy { SimpleDateFormat("- MMM. dd, 'Brunch' -", Locale.ENGLISH) }
    private var adapter: TushuoAdapter? = null
    /**
     * Stays 0 and is passed to every full-list request; further pages come through loadMoreData,
     * which takes no index.
     */
    private var pageIndex = 0
    private var isLoadingMore = false
    /**
     * Becomes true after the first setZixunlistData or when a pull-to-refresh starts; while true,
     * showLoading and showError leave the status views alone.
     */
    private var dataIsLoaded = false
    private var refreshHeader: MaterialHeader? = null
    private var hadAdapter = false
    override fun getLayoutId(): Int {
        return com.renmeto.renmeto.R.layout.viewpage_fragment_list
    }

    override fun lazyLoad() {

    }


    override fun setZixunlistData(zixunlistBean: XingwenBean) {
        mLayoutStatusView?.showContent()
        // The first result creates the adapter and attaches the layout manager and animator; later
        // results, such as a refresh, only replace the adapter's data so the grid is not rebuilt.
        if (hadAdapter) {
            adapter?.replaceData(zixunlistBean.data)
        } else {
            // activity!! throws if the fragment has no activity when the result arrives.
            adapter = TushuoAdapter(activity!!, zixunlistBean.data)
            mRecyclerView.adapter = adapter
            mRecyclerView.layoutManager = linearLayoutManager
            mRecyclerView.itemAnimator = DefaultItemAnimator()
            hadAdapter = true
        }
        dataIsLoaded=true

    }

    override fun updateData() {
        // Only reattaches the presenter; no request is sent here.
        mPresenter.attachView(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
        mPresenter.requestZixunlistData(pageIndex)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marking data as loaded keeps a refresh from covering the list with the
                // full-screen loading view, and keeps a failed refresh from replacing it with an
                // error view.
                dataIsLoaded = true
                mPresenter.requestZixunlistData(pageIndex)
            }

        })
        // The cast accepts a MaterialHeader or null; any other header type throws
        // ClassCastException.
        refreshHeader = mRefreshLayout.getRefreshHeader() as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(
            R.color.ff8d3b,
            R.color.transparent
        )
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each time scrolling stops, one load-more request is sent. The flag blocks
                    // further requests until setMoreData or showError clears it.
                    if (!isLoadingMore) {
                        isLoadingMore = true
                        mPresenter.loadMoreData()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })


        // The presenter callbacks reach the status view through this field with safe calls, so
        // until it is set they change nothing on screen.
        mLayoutStatusView = multipleStatusView
    }

    override fun checkCanDoRefresh(): Boolean {
        // True when the list cannot scroll further up, that is, when it is at its top; -1 asks
        // about the upward direction.
        return !mRecyclerView!!.canScrollVertically(-1)
    }

    /**
     * Clears the flag set by the scroll listener so the next idle scroll can request another page;
     * new items go after the current ones.
     */
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        isLoadingMore = false
        adapter?.appendData(itemList)
        checkCanDoRefresh()
    }

    override fun dismissLoading() {
        // Ends the pull-to-refresh animation started by the refresh listener.
        mRefreshLayout.finishRefresh()
    }


    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
    }

    override fun showLoading() {
        // The full-screen loading view is shown only before any data is on screen.
        if (!dataIsLoaded){
            dataIsLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(context, msg)
        isLoadingMore = false
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (dataIsLoaded) return
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
