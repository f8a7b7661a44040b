/*
 * Searches news by a keyword passed in the intent or typed into the search box, and lists results
 * page by page. start() clears the list and asks the presenter for the first page. The presenter
 * answers through setSearchResult, which appends. Scrolling to the last row asks for the next
 * page, and loadingMore keeps that request from being sent twice.
 */
package com.renmeto.renmeto.activity

import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.SearchDetailAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.mvp.contract.XingwenViewContract
import com.renmeto.renmeto.mvp.presenter.XingwenViewPresenter
import com.renmeto.renmeto.showToast
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索：按 keywords（或搜索框里输入的词）查资讯，点一条打开文章，滚到底加载下一页
 */
class SearchActivity : BaseActivity(), XingwenViewContract.View {

    // Attached in initView and detached in onDestroy, so callbacks do not reach a destroyed
    // screen.
    private val mPresenter by lazy { XingwenViewPresenter() }

    private var keywords = ""

    // Set when a next-page request is sent and cleared when any page arrives or a new search
    // starts.
    private var loadingMore = false

    private val results = ArrayList<XingwenBean.Data>()

    private val mAdapter by lazy { SearchDetailAdapter(this, results, R.layout.item_zixundata) }

    override fun layoutId() = R.layout.activity_search

    override fun initData() {
        // A missing extra becomes an empty string, and start() then waits for typed input.
        keywords = intent.getStringExtra("keywords") ?: ""
    }

    override fun initView() {
        mPresenter.attachView(this)
        toolbar.setNavigationOnClickListener { finish() }
        et_search_view.setText(keywords)
        // Only the search action is handled; returning false lets the editor's default action
        // handling run as well.
        et_search_view.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = et_search_view.text.toString().trim()
                if (key.isEmpty()) {
                    showToast("请输入你感兴趣的关键词")
                } else {
                    keywords = key
                    // Typed text replaces the keyword and starts a fresh search from the first
                    // page.
                    start()
                }
            }
            false
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mRecyclerView.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Fires when the last row is visible: with 20 items, findLastVisibleItemPosition
                // returning 19 triggers the load. Each scroll-state change while loadingMore is
                // false can send a request.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
        mLayoutStatusView = multipleStatusView
    }

    override fun start() {
        // 没有预设关键词（资讯页的搜索框）时等用户输入
        if (keywords.isBlank()) return
        // Clears the old results and refreshes the adapter before the new query, so pages from the
        // previous keyword are not mixed in.
        results.clear()
        mAdapter.notifyDataSetChanged()
        loadingMore = false
        mPresenter.querySearchData(keywords)
    }

    override fun setSearchResult(xingwenBean: XingwenBean) {
        multipleStatusView.showContent()
        // Clearing the flag allows the next scroll to the end to request another page.
        loadingMore = false
        mAdapter.appendData(xingwenBean.data)
    }

    override fun setEmptyView() {
        multipleStatusView.showEmpty()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        multipleStatusView.showError()
    }

    override fun showLoading() {
        multipleStatusView.showLoading()
    }

    override fun dismissLoading() {
    }

    // Article, comment and banner callbacks of the shared contract; this screen shows none of
    // them.
    override fun setViewcontent(xingwenViewBean: XingwenViewBean) {
    }

    override fun setCommentlistData(commentlistBean: CommentlistBean) {
    }

    override fun setMoreCommentData(itemList: ArrayList<CommentBean>) {
    }

    override fun setBannerData(bannerBean: ArrayList<BannerBean>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
