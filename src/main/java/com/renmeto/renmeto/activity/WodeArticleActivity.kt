/*
 * Shows a list of articles for the signed-in user, with pull-to-refresh, paging and a status view
 * for loading, error and no-network states. initView reads the "act" and "mTitle" extras, takes
 * uid and password from the application's user info, attaches the presenter and requests the first
 * page. The presenter answers through setWodeArticlelistData, setMoreData, showError, showLoading
 * and dismissLoading. The dataLoaded flag is shared between the refresh listener, the data
 * callback and showLoading. Tapping a row opens XingwenViewActivity with that row's aid.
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
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.WodeArticleViewContract
import com.renmeto.renmeto.mvp.presenter.WodeArticlePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_wode_article.*

class WodeArticleActivity : BaseActivity(), WodeArticleViewContract.View {

    // Set once the first page arrives or when a pull-to-refresh starts; showLoading checks it, so
    // later loads skip the full-screen loading view.
    private var dataLoaded: Boolean = false
    lateinit var appData: MyApplication
    private var uid: Long = 0
    private var password: String = ""
    // Passed unchanged to every first-page request; stays empty when the extra is missing.
    var act :   String = ""

    private var refreshHeader: MaterialHeader?=null
    private var mIsLoading: Boolean=false
    private var title: String?=null
    // Backing list given to the adapter at creation; setWodeArticlelistData later replaces the
    // adapter's data.
    private var items=ArrayList<XingwenBean.Data>()
    private val mPresenter: WodeArticlePresenter by lazy { WodeArticlePresenter() }
    private val mAdapter: ZixunlistAdapter by lazy { ZixunlistAdapter(R.layout.item_zixun, items) }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        if (intent.getSerializableExtra("act") != null) {
            act = intent.getSerializableExtra("act") as String
        }
        // A missing extra leaves title null, so the header shows no text.
        if (intent.getSerializableExtra("mTitle") != null) {
            title = intent.getSerializableExtra("mTitle") as String
        }
        tv_header_title.text = title

        appData = application as MyApplication
        // userInfo must already be set before this screen opens, or the non-null assertion throws.
        uid = appData.userInfo!!.uid
        password = appData.userInfo!!.password
        // The view is attached before the first request so the presenter has a target for its
        // callbacks.
        mPresenter.attachView(this)
        mPresenter.requestWodeArticlelistData(act, uid, password)


        mRefreshLayout.setEnableRefresh(true)
        // Pull to refresh reloads the list from the first page
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Set before the request so showLoading leaves the status view alone while the
                // refresh header spins.
                dataLoaded = true
                mPresenter.requestWodeArticlelistData(
                    act, uid, password
                )
            }
        })

        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.cl_bg, R.color.setting_light_gery)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.d(WXEntryActivity.TAG, "onItemClick:" + (adapter as ZixunlistAdapter).data.get(position).aid + " ")
            val intent = Intent(this@WodeArticleActivity, XingwenViewActivity::class.java)
            intent.putExtra("aid", adapter.data.get(position).aid)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out)

        }
        // loadMoreData takes no arguments, so the presenter keeps the paging state from the
        // first-page request; its result comes back through setMoreData.
        mAdapter.setOnLoadMoreListener({
            mIsLoading = true
            mPresenter.loadMoreData()
        }, mRecyclerView)

        // The loading view in showLoading goes through this field.
        mLayoutStatusView = multipleStatusView
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_wode_article
    }

    override fun start() {

    }

    // A non-empty page is appended and the load-more footer is re-armed; an empty page calls
    // loadMoreEnd to end paging.
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>){
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    // Replaces the whole list, so a refresh drops any pages appended by load-more.
    override fun setWodeArticlelistData(xingwenBean: XingwenBean) {
        mAdapter.setNewData( xingwenBean.data)

        mRefreshLayout.finishRefresh()
        dataLoaded = true

    }

    override fun showError(msg: String, errorCode: Int) {
        mRefreshLayout.finishRefresh()
        // The toast text comes from ExceptionHandle.errorMsg, not from msg.
        showToast(ExceptionHandle.errorMsg)

        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    // The loading view is shown only until the first data has arrived
    override fun showLoading() {
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }





}
