/*
 * Shows the list for one index type as a page inside a ViewPager. initView attaches the presenter
 * and requests the list using the "page" argument, which holds the type id, and each
 * pull-to-refresh sends the same request again. The presenter answers through setZhishulist,
 * showError, showLoading and dismissLoading. The shared loaded flag decides whether loading and
 * error states cover the page with the status view or leave the current list visible. onDestroy
 * detaches the presenter.
 */
package com.renmeto.renmeto.fragment

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.ZhishulistAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.zhishu.ZhishuBean
import com.renmeto.renmeto.bean.zhishu.ZhishuTypeBean
import com.renmeto.renmeto.mvp.contract.ZhishuBangContract
import com.renmeto.renmeto.mvp.presenter.ZhishuBangPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_gpzhngbang.*

class ZhishuBangFragment : BaseViewPageFragment(), ZhishuBangContract.View {
    // Assigned in initView, so reading it before then throws UninitializedPropertyAccessException.
    lateinit var appData: MyApplication
    // 标题
    private val title: String? by lazy { arguments?.getString("title") }
    // 指数类型
    private var zhishuType: ZhishuTypeBean? = null
    // 请求参数，取指数类型的 id
    private val page: Int by lazy { arguments?.getInt("page") ?: 0 }
    // 顶部刷新的标记位
    private var loaded = false
    // 刷新的头部
    private var refreshHeader: MaterialHeader? = null
    // 加载更多的标记位
    private var loadingMore = false
    // 指数列表
    private var zhishuList = ArrayList<ZhishuBean>()
    // 请求指数列表
    private val presenter: ZhishuBangPresenter by lazy { ZhishuBangPresenter() }
    // 指数列表的适配器
    private val adapter: ZhishulistAdapter by lazy { ZhishulistAdapter(R.layout.item_zhishulist_bang, zhishuList) }

    // 伴生对象
    companion object {

        /**
         * Title and page go in the arguments Bundle, so a fragment the system recreates still
         * has them; the type itself lives only in this instance's field.
         */
        fun newInstance(title: String, zhishuType: ZhishuTypeBean): ZhishuBangFragment {
            val fragment = ZhishuBangFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putInt("page", zhishuType.id)
            fragment.arguments = bundle
            fragment.zhishuType = zhishuType
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gpzhngbang
    }

    override fun lazyLoad() {
    }

    override fun checkCanDoRefresh(): Boolean {
        // The refresh is allowed only when the list cannot scroll toward its top (-1), meaning the
        // first row is fully visible.
        return !mRecyclerView!!.canScrollVertically(-1)
    }

    override fun dismissLoading() {
        // Switches the status view back to the content layout once a request ends.
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun initView() {
        // 页面初始化
        appData = activity!!.application as MyApplication

        val userInfo = appData.userInfo
        // Throws a NullPointerException when the application has no user info, so this page needs
        // a signed-in user.
        userInfo!!.uid

        // The view is attached before the first request so that the presenter has a view to
        // deliver the answer to.
        presenter.attachView(this)
        // 刷新数据
        presenter.requestZhishulist(page)

        // 下拉刷新，请求指数数据
        mRefreshLayout.setEnableRefresh(true)
        // loaded is set before the request so that showLoading does not cover the list that is
        // already shown during a refresh.
        mRefreshLayout.setOnRefreshListener {
            loaded = true
            presenter.requestZhishulist(page)
        }
        // The cast is to a nullable type, so a missing header passes through as null, while a
        // header of another type throws ClassCastException.
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.refresh_primary, R.color.refresh_accent)

        // 初始化列表的界面
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = adapter

        // 添加头部
        val headerView = LayoutInflater.from(context).inflate(R.layout.item_zhishulist_header, null)
        // The header takes adapter position 0, so every list row sits one position later.
        adapter.setHeaderView(headerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = adapter

        // 监听底部的加载的事件
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // itemCount includes the header. With one header and 10 rows it is 11, so the
                // bottom is reached when the last visible position is 10.
                val childCount = mRecyclerView.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Only the flag is set here; setZhishulist clears it again when an answer arrives.
                if (!loadingMore && lastVisibleItem == childCount - 1) {
                    loadingMore = true
                }
            }
        })

        // 设置多视图的状态
        mLayoutStatusView = multipleStatusView
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun setZhishulist(itemList: ArrayList<ZhishuBean>) {
        // setData replaces the rows with the new answer instead of appending to them.
        loadingMore = false
        adapter.setData(itemList)
        mRefreshLayout.finishRefresh()
        // After the first successful answer, later loading and error states leave the list in
        // place.
        loaded = true
    }

    override fun showError(errorMsg: String, errorStatus: Int) {
        showToast(context, errorMsg)
        mRefreshLayout.finishRefresh()
        // Once a list is shown, a failed refresh keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (loaded) return
        // A network failure gets its own status view, and every other errorStatus falls back to
        // the generic error view.
        if (errorStatus == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }

    }

    override fun showLoading() {
        // The loading view appears only before any list or refresh has happened.
        if (!loaded) {
            loaded = false
            multipleStatusView.showLoading()
            multipleStatusView?.showLoading()
        }
    }


    override fun updateData() {
        // Re-attaches the presenter only; it sends no new request.
        presenter.attachView(this)
    }
}
