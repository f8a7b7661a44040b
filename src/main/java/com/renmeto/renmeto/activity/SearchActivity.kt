package com.renmeto.renmeto.activity

import androidx.recyclerview.widget.LinearLayoutManager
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
 * 搜索结果：按 keywords 查资讯，点一条打开文章
 */
class SearchActivity : BaseActivity(), XingwenViewContract.View {

    private val mPresenter by lazy { XingwenViewPresenter() }

    private var keywords = ""

    private val results = ArrayList<XingwenBean.Data>()

    private val mAdapter by lazy { SearchDetailAdapter(this, results, R.layout.item_zixundata) }

    override fun layoutId() = R.layout.activity_search

    override fun initData() {
        keywords = intent.getStringExtra("keywords") ?: ""
    }

    override fun initView() {
        mPresenter.attachView(this)
        toolbar.title = keywords
        toolbar.setNavigationOnClickListener { finish() }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mLayoutStatusView = multipleStatusView
    }

    override fun start() {
        results.clear()
        mAdapter.notifyDataSetChanged()
        mPresenter.querySearchData(keywords)
    }

    override fun setSearchResult(issue: XingwenBean) {
        multipleStatusView.showContent()
        mAdapter.appendData(issue.data)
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
