/*
 * Shows the logged-in user's message list and keeps it updated through a presenter that is
 * attached while the activity object is being built. initData reads the user id from the
 * application, and initView relies on it when it sends the first request for page 0 with the
 * stored password. The presenter answers through setXiaoxiList, setXiaoxiListMore, showError and
 * the loading callbacks. Pull-to-refresh repeats the first request, and scrolling to the end asks
 * the presenter for more. The flags listLoaded and loadingMore are shared by these callbacks: the
 * first stops the loading view from covering a loaded list, and the second blocks overlapping
 * load-more calls.
 */
package com.renmeto.renmeto.activity

import android.os.Build
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.XiaoxiListAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.mvp.contract.XiaoxiDataContract
import com.renmeto.renmeto.mvp.presenter.XiaoxiDataPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.CleanLeakUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_xiaoxi.*

/**
 * 消息中心
 */
class XiaoXiActivity : BaseActivity(), XiaoxiDataContract.View {

    // Created on first access, which happens in the init block, so the view is attached during
    // construction and before any lifecycle callback.
    private val mPresenter: XiaoxiDataPresenter by lazy {
        XiaoxiDataPresenter()
    }
    // Built lazily on its first use in initView, and given the list instance current at that
    // moment; later data reaches it only through replaceData and appendData.
    private val mResultAdapter by lazy { XiaoxiListAdapter(this, xiaoxiList, R.layout.item_xiaoxi) }
    private var refreshHeader: MaterialHeader? = null
    // Becomes true once the first list arrives or a refresh starts; while it is true, showLoading
    // leaves the status view alone.
    private var listLoaded = false
    private var userId: Long = 0
    // True from a load-more request until setXiaoxiListMore or showError resets it.
    private var loadingMore = false
    private var xiaoxiList = arrayListOf<Xiaoxi>()
    lateinit var appData: MyApplication

    init {
        mPresenter.attachView(this)
    }


    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    override fun initData() {
         if (intent.getSerializableExtra("push") != null) {
            showContent()
        }else {
             showContent()
        }
        appData = application as MyApplication
        // The !! throws if no user info is stored, so this screen needs a logged-in user.
        userId = appData.userInfo?.uid!!
    }

    override fun initView() {
        // Page 0 is the first page; the stored password goes with every list request.
        mPresenter.requestXiaoxiData(userId, appData.userInfo?.password!!, 0)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // Set before the request so that showLoading does not swap the visible list for the
            // loading view during a refresh.
            listLoaded = true
            mPresenter.requestXiaoxiData(userId, appData.userInfo?.password!!, 0)
        })
        // The cast is to a nullable type, so a missing header leaves refreshHeader null and the
        // wave call is skipped; a header of another type would throw.
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.colorAccent, R.color.white)
        mResultAdapter.setItemClickListener(object : XiaoxiListAdapter.XiaoxiItemClickListener {

        })
        mRecyclerView_result?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mRecyclerView_result?.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerView_result?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Fires when the last item is visible, e.g. 20 items with position 19 shown. The
                // loadingMore flag blocks repeat requests until setXiaoxiListMore or showError
                // clears it. With no items, both sides are -1, so this also fires.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
        // The status-view calls in this class use safe calls, so they do nothing until this line
        // assigns the view.
        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun showContent() {
        val inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        inAnimation.duration = 300
        rel_container.startAnimation(inAnimation)
        rel_container.visibility = View.VISIBLE
    }

    override fun layoutId(): Int {
        return R.layout.activity_xiaoxi
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onBackPressedSuper()
        } else {

            onBackPressedSuper()
        }
    }

    private fun onBackPressedSuper(){
        super.onBackPressed()
    }

    override fun onDestroy() {
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        appData = application as MyApplication
        // Read again on every start, so later refresh and load-more requests use the current
        // user's id.
        userId = appData.userInfo?.uid!!
    }

    override fun setEmptyView() {
        showToast(this, "抱歉，没有找到相匹配的内容")
    }

    override fun setXiaoxiList(itemList: ArrayList<Xiaoxi>) {
        // An empty result only shows a toast; the adapter is still attached and filled with the
        // empty list below.
        if (itemList.size < 1) {
            setEmptyView()
        }
        // The layout manager and adapter are attached on each full load, not in initView.
        mRecyclerView_result?.layoutManager = LinearLayoutManager(this)
        mRecyclerView_result?.adapter = mResultAdapter
        xiaoxiList = itemList
        mResultAdapter.replaceData(xiaoxiList)
        // Ends the refresh animation whether this load came from a pull or from the first request.
        mRefreshLayout.finishRefresh()
        listLoaded = true
    }

    override fun setXiaoxiListMore(itemList: ArrayList<Xiaoxi>) {
        loadingMore = false
        // Only the new page is appended; afterwards xiaoxiList refers to that page, not to the
        // whole list.
        xiaoxiList = itemList
        mResultAdapter.appendData(xiaoxiList)
    }

    override fun showError(errorMsg: String, status: Int) {
        // Reset so that a later scroll to the end can retry.
        loadingMore = false
        showToast(this, errorMsg)
        // Network failures get the no-network view; every other status gets the generic error
        // view.
        if (status == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun showLoading() {
        if (!listLoaded) {
            listLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun start() {
    }


}
