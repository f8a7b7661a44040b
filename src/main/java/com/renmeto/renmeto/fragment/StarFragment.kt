/*
 * Shows a paged, pull-to-refresh list of StarBean items for the user held in
 * MyApplication.userInfo, fetching the data through StarlistPresenter. initView attaches the
 * presenter and requests the first page with the act argument, the user's uid and password; a
 * pull-to-refresh repeats that request, and reaching the list's end asks the presenter for more.
 * The presenter answers through the View callbacks: setStarlistData replaces the list, setMoreData
 * appends to it or ends paging, and showError resets both. The hasLoaded flag decides whether the
 * loading and error status views may cover the list.
 */
package com.renmeto.renmeto.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.StarlistAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.star.StarBean
import com.renmeto.renmeto.bean.star.StarDataBean
import com.renmeto.renmeto.mvp.star.StarlistContract
import com.renmeto.renmeto.mvp.star.StarlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_star.*

class StarFragment : BaseViewPageFragment(), StarlistContract.View {

    private var uid: Long = 0L
    lateinit var appData: MyApplication
    private val title: String? by lazy { arguments?.getString("title") }
    // Falls back to an empty string when the arguments or the "act" key are missing.
    private val act: String by lazy { arguments?.getString("act") ?: "" }
    private val starList: ArrayList<StarBean> = arrayListOf()
    private val mPresenter: StarlistPresenter by lazy { StarlistPresenter() }
    private val mAdapter: StarlistAdapter by lazy { StarlistAdapter(R.layout.item_star, starList) }
    // Becomes true on the first result or when a refresh starts, and never goes back to false.
    private var hasLoaded = false//是否加载过
    private var refreshHeader: MaterialHeader? = null


    companion object {
        fun newInstance(title: String, act: String): StarFragment {
            val fragment = StarFragment()
            val bundle = Bundle()
            // Kept in the arguments, so a fragment the system recreates still has them.
            bundle.putString("title", title)
            bundle.putString("act", act)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun checkCanDoRefresh(): Boolean {
        // The -1 direction checks upward scrolling, so this is true only while the list sits at
        // its top.
        return !mRecyclerView.canScrollVertically(-1)
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun getLayoutId(): Int = R.layout.fragment_star

    override fun initView() {
        appData = activity!!.application as MyApplication
        // Needs userInfo to be non-null here, or the !! throws.
        uid = appData.userInfo!!.uid
        mPresenter.attachView(this)
        mPresenter.requestStarlistData(act, uid, appData.userInfo!!.password)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            hasLoaded = true
            mPresenter.requestStarlistData(act, uid, appData.userInfo!!.password)
        }
        // The header must be a MaterialHeader or null; any other type makes this cast throw.
        refreshHeader  =  mRefreshLayout.refreshHeader   as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.refresh_primary, R.color.refresh_accent)

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }

        mAdapter.setOnLoadMoreListener({
            isLoadingMore = true
            mPresenter.loadMoreData()
            checkCanDoRefresh()
        }, mRecyclerView)

        // showLoading reads this base-class field, so it must be set before any loading callback.
        mLayoutStatusView = multipleStatusView


    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun lazyLoad() {
    }
    private var isLoadingMore = false

    override fun setMoreData(itemList: ArrayList<StarBean>) {
        // An empty page means there are no more pages, so paging stops.
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun setStarlistData(starlistBean: StarDataBean) {
        // Replacing rather than appending also drops any pages added by earlier load-more calls.
        mAdapter.replaceData(starlistBean.data)
        mRefreshLayout.finishRefresh()
        hasLoaded = true
    }

    override fun showError(errorMsg: String, errorStatus: Int) {
        showToast(context, errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (hasLoaded) return
        if (errorStatus == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun showLoading() {
        // Only the first load shows the loading view, so a refresh never hides the current list.
        if (!hasLoaded) {
            hasLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun updateData() {
        // Re-attaches the presenter that onDestroy detaches.
        mPresenter.attachView(this)
    }
}
