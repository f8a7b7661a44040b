/*
 * Shows a paged list of news items for one category in a pull-to-refresh RecyclerView. initData
 * reads the category id and title from the launching intent; initView asks ZhuanfangPresenter for
 * the first page, and the presenter answers through setZhuanfangData, setMoreData or showError.
 * Scrolling to the last item asks for the next page, and a pull-to-refresh reloads the first page.
 * The flags isShouci, isRefresh and loadingMore carry state between these callbacks: adapter
 * attached, full-screen loading suppressed, and next-page request pending.
 */
package com.renmeto.renmeto.ui.activity

import android.graphics.Typeface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.ZhuanfangContract
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.mvp.presenter.ZhuanfangPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.ZhuanfangAdapter
import com.renmeto.renmeto.utils.StatusBarUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_zhuanfang.*

class Zhuanfang : BaseActivity(),ZhuanfangContract.View {


    // Stays false until the first page arrives; after that, setZhuanfangData only replaces the
    // adapter's items.
    private var isShouci = false
    private var mMaterialHeader : MaterialHeader? = null

    private val mPresenter by lazy { ZhuanfangPresenter() }

    private var itemList = ArrayList<XingwenBean.Data>()

    private val mAdapter: ZhuanfangAdapter by lazy { ZhuanfangAdapter(this, itemList,R.layout.item_eventlist ) }

    private var catid = 0
    private var isRefresh = false
    private var loadingMore = false

    private var mTextTypeface: Typeface

    private var mTitle:String?=null

    // Runs during construction, before initData and initView, so the presenter is attached before
    // its first request; the typeface is loaded through the application context.
    init {
        mPresenter.attachView(this)
        mTextTypeface = Typeface.createFromAsset(MyApplication.context.getAssets(), "fonts/FZLanTingHeiS-L-GB-Regular.TTF")
    }


    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }


    override fun initData() {
        // Both casts throw if the extra is missing or has another type, so callers must always
        // pass an Int "catid" and a String "title".
        catid = this.intent.getSerializableExtra("catid") as Int
        mTitle = this.intent.getSerializableExtra("title") as String
    }

    override fun initView() {
        // Asks for the first page; its result arrives in setZhuanfangData.
        mPresenter.requestZhuanfangData(catid)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marks the request as a refresh so showLoading leaves the swipe animation in
                // place of the full-screen loading view.
                isRefresh = true
                mPresenter.requestZhuanfangData(catid)
            }
        })

        // The cast throws if the layout's header is of another type; a null header just skips the
        // wave setting.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.color_light_black, R.color.color_title_bg)


        mAdapter.setItemClickListener(object : ZhuanfangAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: XingwenBean.Data, position: Int) {
                println("点击了"+item.title)
            }

            fun onItemLongClick(view: View, item: XingwenBean.Data, position: Int) {

            }
        })



        // Example: with 20 items loaded, the last visible position 19 equals 20 - 1, so one
        // loadMoreData call is made.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override  fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //获取条目总数
                val totalItemCount = mRecyclerView.layoutManager.itemCount
                //判断是否滑到最后一个条目
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Paging starts only when the last item is visible and no page request is pending.
                // loadingMore is cleared again in setMoreData and showError.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1  ) {
                    //开始下次加载
                    //加载状态标志
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })


        // Hands multipleStatusView to BaseActivity so showLoading and dismissLoading switch its
        // states.
        mLayoutStatusView = multipleStatusView

        // 状态栏和间距处理
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tv_header_title.setText(mTitle)

    }

    // The first call attaches the layout manager and adapter; later calls, such as refreshes, only
    // swap the items. Setting isRefresh afterwards keeps later loads from showing the full-screen
    // loading view.
    override fun setZhuanfangData(xingwenBean: XingwenBean) {

        if (isShouci) {
            mAdapter.replaceItems(xingwenBean.data)
        }else{
            itemList = xingwenBean.data
            mRecyclerView.layoutManager = LinearLayoutManager(this)
            mRecyclerView.adapter = mAdapter
            mAdapter.replaceItems(itemList)
            isShouci = true
        }

        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    // Appends the page to the adapter and clears loadingMore so the next scroll to the end can
    // request again.
    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        loadingMore = false

        this.itemList = itemList
        mAdapter.addItems(itemList)


    }

    // Shows the full-screen loading view only before any data or refresh has set isRefresh.
    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }


    // Clears the paging flag and stops the refresh animation so the user can retry; network errors
    // get the no-network view.
    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.showToast(this, errorMsg)
        loadingMore = false
        mRefreshLayout.finishRefresh()
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
             multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Detaches so the presenter no longer calls back into this destroyed activity.
        mPresenter.detachView()
    }



    override fun layoutId(): Int {
        return R.layout.activity_zhuanfang
    }

    override fun start() {

    }

}
