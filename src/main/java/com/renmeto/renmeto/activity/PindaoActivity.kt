/*
 * Shows a pull-to-refresh, paged list of news items for one category, chosen by the "catid" and
 * "mTitle" intent extras. initView attaches the activity to ZixunlistPresenter and asks for the
 * first page. The presenter answers through the contract callbacks: setZixunlistData for the first
 * page or a refresh, setMoreData for each extra page, and showError on failure. The dataLoaded
 * flag, shared by showLoading and these callbacks, keeps the full-screen loading view from coming
 * back once data has arrived. Tapping a row opens XingwenViewActivity for that item's aid.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.ZixunlistAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_zihunlist.*

class PindaoActivity : BaseActivity() , ZixunlistContract.View  {
    override fun start() {

    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_zihunlist
    }

    override fun showLoading() {
        // The status view shows its loading state only while no page has loaded yet.
        if (!dataLoaded) {
            dataLoaded = false;
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    // Stops both the refresh header and the load-more footer so neither keeps spinning. The toast
    // text comes from ExceptionHandle.errorMsg, not from msg.
    override fun showError(msg: String, code: Int) {
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreComplete()
        showToast(this, ExceptionHandle.errorMsg)
        // A NETWORK_ERROR code picks the no-network view, and every other code shows the generic
        // error view.
        if (code == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

    }


    // Replaces the adapter's whole list rather than appending, so a refresh starts the list again
    // from this page.
    override fun setZixunlistData(xingwenBean: XingwenBean) {
        mAdapter.setNewData(xingwenBean.data)
        mRefreshLayout.finishRefresh()
        dataLoaded = true
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Both extras are optional: without "catid" the request uses category 0, and without
        // "mTitle" the header title stays null.
        if (intent.getSerializableExtra("catid") != null) {
            catId = intent.getSerializableExtra("catid") as Int
        }
        if (intent.getSerializableExtra("mTitle") != null) {
            title = intent.getSerializableExtra("mTitle") as String
        }
        tv_header_title.setText(title)
        appData = application as MyApplication
        appData.userInfo!!.uid
        appData.userInfo!!.password
        // The view is attached before the first request so the presenter's callbacks can reach
        // this activity.
        mPresenter.attachView(this)
        mPresenter.attachView(this)
        mPresenter.requestZixunlistData(catId)

        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting the flag before the request stops showLoading from covering the list
                // while the pull-to-refresh header is already showing progress.
                dataLoaded = true
                mPresenter.requestZixunlistData(catId)
            }
        })
        mRefreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mRefreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.color_deep_gray)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        // The position indexes the adapter's data. That item is cast to XingwenBean.Data, and its
        // aid goes on as the "aid" extra.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            var mAdapter = adapter as ZixunlistAdapter
            Log.d(WXEntryActivity.TAG,"onItemClick:"+(mAdapter.data[position] as XingwenBean.Data).aid.toString()+" ");
            var intent = Intent(this@PindaoActivity, XingwenViewActivity::class.java)
            intent.putExtra("aid",(mAdapter.data[position] as XingwenBean.Data).aid)
            this.startActivity(intent)
            overridePendingTransition(R.anim.comment_push_in_from_right, R.anim.comment_push_out_to_left)

        }

        // Fires when the RecyclerView scrolls near its end. The next page comes back through
        // setMoreData.
        mAdapter!!.setOnLoadMoreListener({
            loadingMore = true
            mPresenter.loadMoreData()
        }, mRecyclerView)


        // Until this assignment mLayoutStatusView is unset, so the safe call in showLoading does
        // nothing before this point.
        mLayoutStatusView = multipleStatusView
    }
    // An empty page calls loadMoreEnd, which shows the end footer and stops further loads. A
    // non-empty page is appended, and loadMoreComplete lets the next load start.
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter!!.loadMoreComplete()
        } else {
            mAdapter!!.loadMoreEnd()
        }
    }

    private var title: String? = null
    private var catId: Int = 0

    // This is the list the adapter starts with, and it begins empty.
    private var dataList = ArrayList<XingwenBean.Data>()
    // Lazy creation builds the presenter and the adapter on first use, which happens in initView.
    private val mPresenter by lazy { ZixunlistPresenter() }
    private val mAdapter by lazy { ZixunlistAdapter(R.layout.item_main, dataList) }
    lateinit var appData: MyApplication

    private var dataLoaded = false
    private var mRefreshHeader: MaterialHeader? = null
    private var loadingMore = false

}
