/*
 * Shows the logged-in user's saved short videos in a pull-to-refresh list, loading them through
 * DuanshipinListPresenter with the user's uid. initView attaches the presenter, sets up the
 * toolbar and refresh header, opens a viewer on item click, and asks for the next page when the
 * last row is visible. The presenter answers through the DuanshipinListContract.View callbacks:
 * setDuanshipinList replaces the list, setDuanshipinListMore appends a page, and showError picks a
 * no-network or generic error state. The presenter is attached in initView before the first
 * request and detached in onDestroy.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.DuanshipinListContract
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.mvp.presenter.DuanshipinListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.DuanshipinListAdapter
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_wode_duanshipin_shoucang.*

import java.util.ArrayList

class WodeDuanshipinShoucangActivity : BaseActivity(), DuanshipinListContract.View {

    lateinit var appData: MyApplication

    private var mTitle: String? = null

    /**
     * Set on pull-to-refresh and after each full list load; while it is false, showLoading swaps
     * in the loading layout.
     */
    private var isRefresh: Boolean = false

    private var uid: Long = 0

    private var loadingMore: Boolean = false
    var isFirst: Boolean = true
    private val mPresenter by lazy { DuanshipinListPresenter() }

    /**
     * The adapter gets the itemList reference held when it is first used, so a later reassignment
     * of itemList does not reach it.
     */
    private val mAdapter by lazy { DuanshipinListAdapter(this, itemList, R.layout.item_duanshipinlist) }

    private var itemList = ArrayList<DuanshipinBean>()

    private var mMaterialHeader: MaterialHeader? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        appData = application as MyApplication
        // With no user info stored uid stays 0; start() then shows the not-logged-in toast.
        val user: UserInfo? = appData.userInfo
        uid = user?.uid ?: 0
        // Attached before requestDuanshipinList below so the presenter has a view to call back.
        mPresenter.attachView(this)

        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(

            this,


            toolbar
        )
        toolbar.setNavigationOnClickListener {
            finish()
        }

        tv_header_title.text = "我的收藏"


        mPresenter.requestDuanshipinList(uid)

        mRefreshLayout.setEnableRefresh(true)
        // Repeats the same uid request, with isRefresh set so showLoading leaves the current list
        // on screen.
        mRefreshLayout.setOnRefreshListener { refreshlayout ->
            isRefresh = true
            mPresenter.requestDuanshipinList(uid)
        }

        //刷新前的头
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader
        mMaterialHeader?.setShowBezierWave(true)
        //设置下拉刷新圆圈动画颜色
        mRefreshLayout.setPrimaryColorsId(R.color.color_light_black, R.color.color_title_bg)
        mAdapter.setOnItemClickListener(object : DuanshipinListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: DuanshipinBean, position: Int) {
                println("点击了${item.title}")

                // Passes the item's id and its Gson JSON form under the keys "id" and
                // "duanshipinJson".
                startActivity(Intent(MyApplication.context, DuanshipinViewActivity::class.java)
                        .putExtra("id", item.id)
                        .putExtra("duanshipinJson", Gson().toJson(item)))
            }

            fun onItemLongClick(view: View, item: DuanshipinBean, position: Int) {
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A page is requested when the last visible position is the final index, e.g. 10
                // items with position 9 visible.
                val totalItem = mRecyclerView.layoutManager.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // loadingMore blocks repeat page requests until setDuanshipinList,
                // setDuanshipinListMore or showError clears it.
                if (!loadingMore && lastVisibleItem == totalItem - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
        // Points the shared status-view field at this layout's multipleStatusView, which the
        // loading, empty and content calls below use.
        mLayoutStatusView = multipleStatusView
    }

    override fun start() {
        appData = application as MyApplication
        val token: String = appData.loginType.orEmpty()
        // Without a login type only a toast is shown, and uid keeps whatever initView set.
        if (token == "") {
            com.renmeto.renmeto.ToastUtils.showToast(this, "您还没有登录哦！")
            return
        }
        val user: UserInfo = appData.userInfo!!
        uid = user.uid
    }

    override fun setDuanshipinList(itemList: ArrayList<DuanshipinBean>) {
        mLayoutStatusView?.showContent()
        if (itemList.size < 1) {
            com.renmeto.renmeto.ToastUtils.showToast(this, "暂时没有数据")
        }
        // Layout manager and adapter are set here on every full load; replaceItems then swaps the
        // adapter's data.
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        loadingMore = false
        mAdapter.replaceItems(itemList)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    override fun setDuanshipinListMore(itemList: ArrayList<DuanshipinBean>) {
        loadingMore = false
        // Keeps only the newest page in this field; the adapter appends it to its own contents.
        this.itemList = itemList
        mAdapter.addItems(itemList)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        com.renmeto.renmeto.ToastUtils.showToast(this, errorMsg)
        loadingMore = false
        mRefreshLayout.finishRefresh()
        // Only NETWORK_ERROR shows the no-network view; every other code falls through to the
        // generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun setEmptyView() {
        mLayoutStatusView?.showEmpty()
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        // Switches the status view back to the content layout.
        multipleStatusView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view attached in initView.
        mPresenter.detachView()
    }


    override fun initData() {
    }


    val transaction = supportFragmentManager


    /**
     * This layout provides toolbar, mRefreshLayout, mRecyclerView and multipleStatusView, used
     * through the synthetic import.
     */
    override fun layoutId(): Int {
        return R.layout.activity_wode_duanshipin_shoucang
    }


}
