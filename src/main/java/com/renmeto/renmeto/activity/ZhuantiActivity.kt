/*
 * Lists the articles of one topic, whose id and title arrive as intent extras, with
 * pull-to-refresh and paged loading. initView wires the views, attaches itself to the presenter
 * and asks for the first page. The presenter answers through setZhuantilistData for the first page
 * or a refresh, setMoreData for later pages, and showError on failure. The isDataLoaded flag
 * decides whether showLoading puts up the full-screen loading state. Tapping an item opens
 * XingwenViewActivity with that item's aid.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.ZixunlistAdapter
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.zhuanti.ZhuantilistContract
import com.renmeto.renmeto.mvp.zhuanti.ZhuantilistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_main2.*

class ZhuantiActivity:BaseActivity() , ZhuantilistContract.View{

    lateinit var appData: MyApplication
    // Stays 0 when the intent carries no zhuanti_id extra, and that 0 is still sent to the
    // presenter.
    private var zhuantiId :Int = 0
    private var mTitle:String? = null
    // Once true, showLoading no longer switches to the full-screen loading view, so later
    // refreshes show only the pull-down header.
    private var isDataLoaded  = false
    private var refreshHeader: MaterialHeader? = null
    private var isLoadingMore = false // 是否加载更多
    private val dataList = ArrayList<XingwenBean.Data>()
    // 将 Presenter 和 Adapter 的初始化延迟到真正需要的时候（即首次使用时）再进行。这可以通过使用 lazy 委托属性来实现
    private  val mPresenter: ZhuantilistPresenter by lazy {
        ZhuantilistPresenter()
    }
    private  val mAdapter: ZixunlistAdapter by lazy {
        ZixunlistAdapter(R.layout.zixun_item, dataList)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        if (intent.getSerializableExtra("zhuanti_id") != null) {
            zhuantiId =intent.getSerializableExtra("zhuanti_id") as (Int)
        }

        if (intent.getSerializableExtra("mTitle") != null) {
            mTitle =intent.getSerializableExtra("mTitle") as (String)
        }

        tv_header_title.text = mTitle

        appData = application as MyApplication
        appData.userInfo!!.uid
        appData.userInfo!!.password

        mPresenter.attachView(this)
        mPresenter.attachView(this)
        mPresenter.requestZhuantilistData(zhuantiId)

        mRefreshLayout.setEnableRefresh(true)

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                //onRefresh 方法中执行的操作表示下拉刷新在这个 Activity 中的执行逻辑​
                isDataLoaded = true
                mPresenter.requestZhuantilistData(zhuantiId)
            }
        })
        //下拉头
        refreshHeader = mRefreshLayout.getRefreshHeader() as MaterialHeader?
        refreshHeader?.setShowBezierWave(true);
        mRefreshLayout.setPrimaryColorsId(R.color.colorMain, R.color.blue_500_a)//设置下拉头部样式
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        //   Item的点击事件
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                adapter as ZixunlistAdapter
                Log.d(WXEntryActivity.TAG, "onItemClick:" + (adapter.data[position] as XingwenBean.Data).aid + " ")
                val intent = Intent(  this@ZhuantiActivity, XingwenViewActivity::class.java)
                intent.putExtra("aid", (adapter.data[position] as XingwenBean.Data).aid)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out) // 切换 Activity 滑动动画
            }

        })

        //加载更多
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                isLoadingMore = true // 加载更多中
                // Results come back through setMoreData, which appends them or ends paging.
                mPresenter.loadMoreData() //加载更多数据的逻辑
            }
        }, mRecyclerView)

        // showLoading reaches the status view only through this field with a safe call, so no
        // loading state is shown until it is set.
        mLayoutStatusView = multipleStatusView
    }


    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        // For example, 10 returned items are appended and the footer resets for the next page; an
        // empty list calls loadMoreEnd, so no further page is requested.
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }
    override fun layoutId(): Int = R.layout.activity_main2

    override fun setZhuantilistData(xingwenBean: XingwenBean) {
        // Replaces the whole list rather than appending, so a pull-to-refresh discards pages
        // loaded earlier.
        mAdapter.setNewData(xingwenBean.data)
        mRefreshLayout.finishRefresh()
        isDataLoaded  = true
    }
    override fun initData() {


    }

    override fun showError(msg: String, errorCode: Int) {
        // Ends a pending refresh so the header does not keep spinning after the failure.
        mRefreshLayout.finishRefresh()
        showToast(ExceptionHandle.errorMsg)
        //网络出现异常时候，需要展示我们自定义的网络异常状态布局
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork();
        } else {
            multipleStatusView.showError();
        }
    }

    override fun showLoading() {
        // Only before the first successful load; after it, or during a pull refresh, the current
        // list stays on screen.
        if (!isDataLoaded) {
            isDataLoaded = false
            mLayoutStatusView?.showLoading() // 显示状态为正在加载
        }
    }

    override fun dismissLoading() {
        // Swaps whatever loading or error layout is showing back to the list content.
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }



    override fun start() {
    }
}
