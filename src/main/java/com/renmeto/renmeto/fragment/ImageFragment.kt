/*
 * Shows a two-column staggered list of XingwenBean items and acts as the view for
 * ZixunlistPresenter. initView attaches the presenter, requests the first page, and wires
 * pull-to-refresh plus a scroll listener that asks for more items whenever scrolling stops. The
 * presenter answers through setZixunlistData for a first load or a refresh, setMoreData for an
 * appended page, and showError. The loaded flag decides whether a failure swaps in a status view,
 * and loadingMore keeps at most one load-more pending. The presenter is detached in onDestroy.
 */
package com.renmeto.renmeto.fragment

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.TushuoAdapter
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_image.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * 图片列表页
 */
class ImageFragment : BaseFragment(), ZixunlistContract.View {

    /**
     * Nothing here changes page, so the first request and every refresh ask for page 0.
     */
    private var page = 0
    private var adapter: TushuoAdapter? = null
    /**
     * Set when a load-more starts and cleared in setMoreData or showError, so only one is pending
     * at a time.
     */
    private var loadingMore = false
    /**
     * Becomes true after the first successful load, or as soon as a refresh starts.
     */
    private var loaded = false
    private var header: MaterialHeader? = null
    /**
     * False until the first data arrives and creates the adapter; after that, new data replaces
     * the adapter's contents.
     */
    private var adapterReady = false

    private val mPresenter by lazy { ZixunlistPresenter() }
    private val linearLayoutManager by lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) }
    private val simpleDateFormat by lazy { SimpleDateFormat("- MMM. dd, 'Brunch' -", Locale.ENGLISH) }

    override fun dismissLoading() {
        mRefreshLayout.finishRefresh()
    }

    override fun showLoading() {
        // The full-screen loading view appears only before anything has loaded, so a refresh keeps
        // the list visible.
        if (!loaded) {
            loaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun getLayoutId() = R.layout.fragment_image

    override fun lazyLoad() {}

    override fun initView() {

        // Attached before the request so the presenter has a view to call back.
        mPresenter.attachView(this)

        //网络请求
        mPresenter.requestZixunlistData(page)

        //下拉刷新,上拉加载,手势冲突问题
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            loaded = true
            // loaded is already true at this point, so a failed refresh only toasts and leaves the
            // list in place.
            mPresenter.requestZixunlistData(page)
        }
        // The cast throws if the layout uses a different header type, while a null header passes
        // through.
        header = mRefreshLayout.refreshHeader as MaterialHeader?
        header?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(
                R.color.refresh_primary,
                R.color.refresh_accent
        )

        //加载更多
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This fires on every stop in the idle state, not only at the end of the list, so
                // the loadingMore guard is what prevents duplicate requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!loadingMore) {
                        loadingMore = true
                        mPresenter.loadMoreData()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        //多种状态切换的view
        mLayoutStatusView = multipleStatusView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached in onDestroy, which runs after the view is gone.
        mPresenter.detachView()
    }

    /**
     * 在fragment中网络请求成功的回调方法中的按项目需求创建recyclerview的适配器
     */
    override fun setZixunlistData(zixunlistBean: XingwenBean) {

        mLayoutStatusView?.showContent()

        // For example, the first success builds the adapter and the grid, and a later refresh with
        // 10 items replaces the shown data with those 10.
        if (adapterReady) {
            adapter?.replaceData(zixunlistBean.data)
        } else {
            adapter = TushuoAdapter(activity!!, zixunlistBean.data)
            mRecyclerView.adapter = adapter
            mRecyclerView.layoutManager = linearLayoutManager
            mRecyclerView.itemAnimator = DefaultItemAnimator()
            adapterReady = true
        }

        loaded = true
    }


    override fun showError(msg: String, code: Int) {
        showToast(msg)
        // Cleared here so the next idle scroll can try loading more again.
        loadingMore = false
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (loaded) return
        // A network failure shows the no-network view, and every other code shows the generic
        // error view.
        if (code == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        // Cleared before appending so the next idle scroll may request again.
        loadingMore = false
        adapter?.appendData(itemList)
    }

    /**
     * Banner data is ignored by this list.
     */
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

    }


}
