/*
 * Shows pages of news items from RuzhuZixunPresenter in one of two layouts chosen by the type
 * argument: a two-column staggered grid with TushuoAdapter for type 0, or a linear list with
 * ZixunlistAdapter for any other type. initView attaches the presenter and asks for the first
 * page. The presenter answers through setZixunlistData, which replaces the items, setMoreData,
 * which appends the next page, and showError. The grid asks for the next page when scrolling
 * stops, and the list asks through the adapter's load-more callback. The loaded flag marks that a
 * list is already on screen, so later loading and errors leave it in place.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.adapter.TushuoAdapter
import com.renmeto.renmeto.adapter.ZixunlistAdapter
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.RuzhuZixunContract
import com.renmeto.renmeto.mvp.presenter.RuzhuZixunPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_ruzhuzixun.*

/**
 * 入住列表
 */
class RuzhuZixunFragment : BaseViewPageFragment(), RuzhuZixunContract.View{

    lateinit var appData : MyApplication
    // Set when a pull-to-refresh starts or data arrives; showLoading and showError only cover the
    // screen while it is false.
    private var loaded = false
    private val title : String? by lazy { arguments?.getString("title") }
    // Falls back to 0, the grid layout, when the fragment has no arguments.
    private val type : Int by lazy { arguments?.getInt("type") ?: 0 }

    // True only when the list is at its top, since canScrollVertically(-1) is false once it cannot
    // scroll further up.
    override fun checkCanDoRefresh(): Boolean {
        return !mRecyclerView.canScrollVertically(-1)
    }

    private var refreshHeader: MaterialHeader? = null

    companion object {
        fun newInstance(title: String,type:Int): RuzhuZixunFragment {
            val fragment = RuzhuZixunFragment()
            val bundle = Bundle()
            // Title and type are kept in the arguments, so a fragment the system recreates still
            // has them. Type decides the layout and adapter in initView.
            bundle.putString("title", title)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_ruzhuzixun

    override fun lazyLoad() {

    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    // Guards the grid's scroll-idle loading so one next page is asked for at a time; cleared by
    // setZixunlistData, showError and a non-empty setMoreData in the grid.
    private var loadingMore = false
    override fun initView() {
        appData = activity!!.application as MyApplication
        // Throws if the application holds no user info, so that info must be set before the view
        // is built.
        val uid = appData.userInfo!!.uid
        // The view is attached before the first request, so the presenter's answer reaches this
        // fragment.
        mPresenter.attachView(this)
        mPresenter.requestZixunlistData(type)

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marks the list as shown, so the refresh does not bring up the loading status
                // view.
                loaded = true
                mPresenter.requestZixunlistData(type)
            }
        })
        // The as-cast throws if the layout's header is not a MaterialHeader.
        refreshHeader = mRefreshLayout.getRefreshHeader() as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(
                com.renmeto.renmeto.R.color.colorPrimary,
                com.renmeto.renmeto.R.color.colorPrimaryDark
        )

        if(type == 0){
            mRecyclerView.layoutManager = StaggeredGridLayoutManager(2 , StaggeredGridLayoutManager.VERTICAL)
            mRecyclerView.adapter = mTushuoAdapter
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Each time scrolling stops with no page pending, the next page is requested,
                    // wherever the list is scrolled to.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if(!loadingMore){ //防止重复加载
                            loadingMore = true
                            mPresenter.loadMoreData()
                            checkCanDoRefresh()
                        }
                    }
                }
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                }
            })
        }else{
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mRecyclerView.adapter = mAdapter
            // Opens the article view with the aid of the tapped item, read from the adapter's data
            // at that position.
            mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val mAdapter = adapter as ZixunlistAdapter
                Log.d(WXEntryActivity.TAG , "onItemClick:"+mAdapter.getData()[position].aid + " ")

                val intent = Intent(activity, XingwenViewActivity::class.java)
                intent.putExtra("aid" , mAdapter.getData()[position].aid)
                activity!!.startActivity(intent)
                activity!!.overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit)
            }
            mAdapter.setOnLoadMoreListener( BaseQuickAdapter.RequestLoadMoreListener {
                loadingMore = true
                mPresenter.loadMoreData()
                checkCanDoRefresh()
            }, mRecyclerView)

        }

        // showLoading goes through this reference.
        mLayoutStatusView = multipleStatusView
    }

    // In the grid, an empty page leaves loadingMore set, so scroll-idle stops asking until a
    // refresh or error clears it. In the list, an empty page calls loadMoreEnd, which stops the
    // adapter's load-more callback.
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        if(type == 0){
            if(itemList!!.size > 0){
                loadingMore = false
                mTushuoAdapter?.appendData(itemList)
            }
        }else{
            if(itemList!!.size > 0){
                mAdapter!!.addData(itemList)
                mAdapter!!.loadMoreComplete()
            }else{
                mAdapter!!.loadMoreEnd()
            }
        }

    }

    // A first load and a refresh both replace every item and end the refresh animation.
    override fun setZixunlistData(xingwenBean: XingwenBean) {
        if (type == 0){
            loadingMore = false
            mTushuoAdapter!!.replaceData(xingwenBean.data)
            mRefreshLayout.finishRefresh()
            loaded = true
        }else {
            loadingMore = false
            mAdapter!!.replaceData(xingwenBean.data)
            mRefreshLayout.finishRefresh()
            loaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only when the fragment itself is destroyed; updateData
        // attaches it again.
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
    }


    // Both adapters wrap the same dataList. Each is lazy and only the one matching type is
    // touched, so only one is ever built. Being lazy, it is built after dataList has been
    // assigned.
    private val mTushuoAdapter: TushuoAdapter by lazy { TushuoAdapter(activity!! , dataList) }

    private var dataList : ArrayList<XingwenBean.Data> = ArrayList()

    private val mAdapter: ZixunlistAdapter by lazy { ZixunlistAdapter(R.layout.item_zixun , dataList) }

    override fun showError(errorMsg: String , errorCode :Int ) {
        showToast(context, errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        loadingMore = false
        mRefreshLayout.finishRefresh()
        if (type != 0) mAdapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (loaded) return
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun showLoading() {
        // Only the first load shows the loading status view; once items are shown, loading happens
        // behind them.
        if(!loaded){
            loaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun updateData() {
        mPresenter.attachView(this)
    }

    // The presenter is made on first use, in initView, by a single shared factory object.
    private val mPresenter: RuzhuZixunPresenter by lazy(PresenterFactory)

    private object PresenterFactory : () -> RuzhuZixunPresenter {
        override fun invoke(): RuzhuZixunPresenter {
            return RuzhuZixunPresenter()
        }
    }

}
