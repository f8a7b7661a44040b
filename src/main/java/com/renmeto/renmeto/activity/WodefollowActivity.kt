/*
 * Shows the signed-in user's "myfollow" list in a pull-to-refresh RecyclerView, fed by
 * StarQuanlistPresenter through the StarQuanlistContract.View callbacks. initView attaches the
 * presenter and requests the list with the uid and password from MyApplication's userInfo. The
 * presenter then calls setStarQuanlistData to replace the list, setMoreData to append a page, or
 * showError to stop the refresh and switch the status view. The dataLoaded flag decides whether
 * showLoading covers the screen: it is true after the first successful load and whenever a
 * pull-to-refresh starts. Paging is driven by the adapter's load-more listener calling
 * loadMoreData.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmeto.common.MultipleStatusView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.StarQuanlistAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.star.StarQuanBean
import com.renmeto.renmeto.bean.star.StarQuanDataBean
import com.renmeto.renmeto.mvp.star.StarQuanlistContract
import com.renmeto.renmeto.mvp.star.StarQuanlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_fensi.*

class WodefollowActivity : BaseActivity(), StarQuanlistContract.View {
    override fun start() {

    }
    lateinit var appData: MyApplication
    private var uid: Long = 0
    private var title: String?=null
    private var dataLoaded: Boolean = false
    private var refreshHeader: MaterialHeader? = null
    private var loadingMore: Boolean = false
    private var password = ""
    private var starQuanList = ArrayList<StarQuanBean>()
    private val mPresenter by lazy { StarQuanlistPresenter() }

    // A non-empty page is appended and the load-more footer is reset so another page can be
    // requested; an empty page marks the list as ended.
    override fun setMoreData(itemList: ArrayList<StarQuanBean>) {
        if (itemList.size > 0){
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        }else{
            mAdapter.loadMoreEnd()
        }
    }

    // Lazy, so the adapter is built around starQuanList on first use in initView; later loads
    // change its data through setNewData and addData.
    private val mAdapter: StarQuanlistAdapter by lazy { StarQuanlistAdapter(R.layout.item_fensi_layout, starQuanList) }

    override fun setStarQuanlistData(starQuanDataBean: StarQuanDataBean) {
        // Replaces rather than appends, so the first load and each pull-to-refresh show only the
        // returned page.
        mAdapter.setNewData(starQuanDataBean.data)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        dataLoaded = true
    }

    override fun showError(msg: String, errorCode: Int) {
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        showToast(this, ExceptionHandle.errorMsg)
        // NETWORK_ERROR gets the no-network view; every other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showNoNetwork()
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showError()
        }
    }

    override fun showLoading() {
        // The full-screen loading view appears only before the first data; the refresh listener
        // sets dataLoaded first, so a pull shows just the refresh header.
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        var act = ""
        if (intent.getSerializableExtra("act")!=null){
            act = intent.getSerializableExtra("act") as String
        }
        // Extras are cast to String only when present, so a missing "mTitle" leaves the header
        // title null.
        if (intent.getSerializableExtra("mTitle") != null) {
            title = intent.getSerializableExtra("mTitle") as String
        }
        tv_header_title.text = title

        appData = application as MyApplication
        // userInfo must already be set when this activity opens, since the !! throws otherwise.
        uid = appData.userInfo!!.uid
        password = appData.userInfo!!.password

        mPresenter.attachView(this)
        mPresenter.requestStarQuanlistData("myfollow",uid,password)

        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                .setEnableRefresh(true)
        // pull-to-refresh reloads the list without showing the loading view
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                .setOnRefreshListener { dataLoaded = true
                    mPresenter.requestStarQuanlistData("myfollow",uid,password) }
        // Null when the layout has no refresh header, in which case the bezier wave setting is
        // skipped.
        refreshHeader = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setPrimaryColorsId(R.color.white, R.color.theme)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }
        mAdapter.setOnLoadMoreListener({
            loadingMore = true
            mPresenter.loadMoreData()
        }, mRecyclerView)
        // showLoading reaches the status view through this field with a safe call.
        mLayoutStatusView = multipleStatusView
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_fensi
}
