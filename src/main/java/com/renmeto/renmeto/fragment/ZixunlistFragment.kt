/*
 * Shows a refreshable, paged list of news items that a ZixunlistPresenter fetches for the type
 * given to newInstance. initView attaches the presenter, asks for the first page and sets up
 * pull-to-refresh. It then uses either a two-column staggered grid, which asks for the next page
 * when scrolling stops, or a plain list, whose adapter asks for it at the end and opens an item on
 * tap. The presenter answers through the view callbacks: setZixunlistData replaces the list,
 * setMoreData appends to it, and showError and showLoading switch the status view. The shared
 * flags dataLoaded and loadingMore decide whether a status view may cover the list and whether
 * another page may be requested.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renmeto.common.MultipleStatusView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.adapter.TushuoAdapter
import com.renmeto.renmeto.adapter.ZixunlistAdapter
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_tab_zixun.*

/**
 * News list; type 0 shows a staggered picture grid, other types a plain list.
 */
class ZixunlistFragment : BaseViewPageFragment(), ZixunlistContract.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_zixun
    }


    // Stays false until a first page arrives or the user pulls to refresh; while it is false,
    // showLoading and showError may cover the list with a status view.
    private var dataLoaded = false

    private var refreshHeader: MaterialHeader? = null

    private val title: String? by lazy { arguments?.getString("title") }

    // With no arguments this is 0, so the grid layout is used.
    private val type: Int by lazy { arguments?.getInt("type") ?: 0 }

    // This backing list is handed to both adapters, but only the one chosen by type is ever
    // created and shown.
    private val dataList = ArrayList<XingwenBean.Data>()

    // Blocks a second loadMoreData call while one is still pending. A grid page that comes back
    // empty leaves this set, so later idle scrolls request nothing more; a failed one clears it.
    private var loadingMore = false

    private val presenter by lazy { ZixunlistPresenter() }

    private val tushuoAdapter by lazy { TushuoAdapter(activity!!, dataList) }

    private val adapter by lazy { ZixunlistAdapter(R.layout.item_zixun, dataList) }

    lateinit var appData: MyApplication

    companion object {
        fun newInstance(title: String, type: Int): ZixunlistFragment {
            // The title and type are kept in the arguments, so a fragment the system recreates
            // still has them. initView picks the layout and adapter from type.
            val fragment = ZixunlistFragment()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putInt("type", type)
            }
            return fragment
        }
    }

    // Empty: the first request is made in initView instead.
    override fun lazyLoad() {

    }


    override fun initView() {

        appData = activity!!.application as MyApplication
        val userInfo = appData.userInfo
        userInfo!!.uid

        presenter.attachView(this)

        // Asks for the first page; the result comes back through setZixunlistData or showError.
        presenter.requestZixunlistData(type)

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Set before the answer comes, so a failed refresh keeps the shown list rather
                // than replacing it with an error view.
                dataLoaded = true
                presenter.requestZixunlistData(type)
            }
        })
        // The header is cast to MaterialHeader, and the wave setting is applied only when the
        // layout has a header.
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.colorTheme, R.color.whiteTheme)



        if(type == 0){
            mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            mRecyclerView.adapter = tushuoAdapter

            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fires whenever scrolling stops, at any position and not just at the end;
                    // loadingMore lets only one page request be pending. The result of
                    // checkCanDoRefresh is not used here.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (loadingMore) {
                            return
                        }
                        loadingMore = true
                        presenter.loadMoreData()
                        checkCanDoRefresh()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }else{
            mRecyclerView.layoutManager = LinearLayoutManager(activity)

            mRecyclerView.adapter = adapter

            // The tapped item's aid is passed as the "aid" extra to XingwenViewActivity, which
            // opens with the activity_open animation.
            adapter.setOnItemClickListener { adapter, view, position ->
                adapter as ZixunlistAdapter
                Log.d(WXEntryActivity.TAG,"onItemClick:${(adapter.data[position] as XingwenBean.Data).aid} ")

                val intent = Intent(activity, XingwenViewActivity::class.java)
                intent.putExtra("aid", (adapter.data[position] as XingwenBean.Data).aid)
                activity!!.startActivity(intent)
                activity!!.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }

            // The adapter calls this near the end of the list; setMoreData answers with
            // loadMoreComplete or loadMoreEnd, and showError answers with loadMoreComplete.
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                loadingMore = true
                presenter.loadMoreData()
                checkCanDoRefresh()
            }, mRecyclerView)
        }

        // Hands the status view to the base class; showLoading reaches it through this field.
        mLayoutStatusView = multipleStatusView
    }

    // Returns true only when the list is at its top and cannot scroll up; for example, after
    // scrolling down one row, canScrollVertically(-1) is true and this returns false.
    override fun checkCanDoRefresh(): Boolean {
        return if (mRecyclerView.canScrollVertically(-1)) {
            false
        } else true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A response that arrives after the view is gone finds no view; initView attaches again.
        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
    }

    // Attaches the presenter again after onDestroyView has detached it.
    override fun updateData() {
        presenter.attachView(this)
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

    }

    // For the plain list, an empty page calls loadMoreEnd, so the adapter stops asking for more;
    // for example, 20 shown items plus a page of 10 become 30, and loading more resumes.
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        if(type == 0){
            if (itemList.size > 0) {
                loadingMore = false
                tushuoAdapter?.appendData(itemList)
            }
        }else{
            if (itemList.size > 0) {
                adapter.addData(itemList)
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
        }


    }

    // Replaces everything shown with the new page, whether on a first load or a refresh, and
    // clears loadingMore so the grid may ask for the next page again.
    override fun setZixunlistData(xingwenBean: XingwenBean) {
        if(type == 0){
            loadingMore = false
            tushuoAdapter!!.replaceData(xingwenBean.data)
            mRefreshLayout.finishRefresh()
            dataLoaded = true
        }else{
            loadingMore = false
            adapter!!.replaceData(xingwenBean.data)
            mRefreshLayout.finishRefresh()
            dataLoaded = true
        }
        // An empty first page or refresh shows the empty view over the list.
        if (xingwenBean.data.isEmpty()) multipleStatusView.showEmpty()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(context, errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        loadingMore = false
        mRefreshLayout.finishRefresh()
        if (type != 0) adapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (dataLoaded) return
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    // Only shows the loading view before any list is shown; later refreshes show just the header
    // animation.
    override fun showLoading() {
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

}
