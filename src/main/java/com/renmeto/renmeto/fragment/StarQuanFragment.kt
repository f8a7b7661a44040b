/*
 * Shows a paged, pull-to-refresh list of StarQuanBean items fetched through StarQuanlistPresenter
 * for the user kept in MyApplication. initView attaches the presenter and requests the first list
 * with act, uid and password. Pull-to-refresh repeats that request, and reaching the list's end
 * asks the presenter for more. Results come back through the contract callbacks:
 * setStarQuanlistData, setMoreData and showError. The shared dataLoaded flag decides whether the
 * status views may cover the list.
 */
package com.renmeto.renmeto.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.StarQuanlistAdapter
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.star.StarQuanBean
import com.renmeto.renmeto.bean.star.StarQuanDataBean
import com.renmeto.renmeto.mvp.star.StarQuanlistContract
import com.renmeto.renmeto.mvp.star.StarQuanlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_star_quan.*

import java.util.ArrayList

class StarQuanFragment : BaseViewPageFragment(), StarQuanlistContract.View {
    private val title: String? by lazy { arguments?.getString("title") }
    /**
     * Read from the arguments newInstance sets. Without one it stays empty and is sent as is.
     */
    private val act: String by lazy { arguments?.getString("act") ?: "" }
    /**
     * Copied from the logged-in user in initView and sent with every list request.
     */
    private var uid: Long = 0
    /**
     * False until a list has been shown or a pull-to-refresh has started; only while false do
     * showLoading and showError use the status views.
     */
    private var dataLoaded = false
    lateinit var appData: MyApplication
    private val presenter by lazy { StarQuanlistPresenter() }
    private var refreshHeader: MaterialHeader? = null
    private var loadingMore = false
    private var starQuanList = arrayListOf<StarQuanBean>()
    private val adapter by lazy { StarQuanlistAdapter(R.layout.item_star_quan_list, starQuanList) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_star_quan
    }

    override fun initView() {
        // Needs an attached activity and a user already set in MyApplication.userInfo; if either
        // is null, this throws.
        appData = activity!!.application as MyApplication
        uid = appData.userInfo!!.uid
        // Attached before the request so the presenter has a view to deliver its result to.
        presenter?.attachView(this)
        presenter?.run { requestStarQuanlistData(act, uid, appData.userInfo!!.password) }
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // Set first so that, from now on, showLoading skips the loading view and showError
            // keeps the current screen.
            dataLoaded = true
            presenter?.run { requestStarQuanlistData(act, uid, appData.userInfo!!.password) }
        })
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.black_to_pink_dark, R.color.my_title_bg_color)

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = adapter
        adapter.setOnShareItemClickListener(ItemClickLogger())
        adapter.setOnItemClickListener(NoOpItemClickListener)

        // Runs when the list is scrolled to its end; the adapter stays in its loading-more state
        // until setMoreData or showError ends it.
        adapter.setOnLoadMoreListener({
            loadingMore = true
            presenter?.loadMoreData()
            checkCanDoRefresh()
        }, mRecyclerView)
        mLayoutStatusView = multipleStatusView
    }

    /**
     * Loading starts in initView, so the base class's lazy hook does nothing.
     */
    override fun lazyLoad() {}

    override fun showLoading() {
        // The pull-to-refresh header already shows progress, so the loading view appears only for
        // the first load.
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun updateData() {
        presenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        mRefreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (dataLoaded) return
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {
                multipleStatusView.showNoNetwork()
            }
            else -> multipleStatusView.showError()
        }
    }

    override fun checkCanDoRefresh(): Boolean {
        // canScrollVertically(-1) is true when rows are hidden above, so this returns true only
        // when the list is at its top.
        val scrollUp = mRecyclerView.canScrollVertically(-1)
        return !scrollUp
    }

    override fun setMoreData(itemList: ArrayList<StarQuanBean>) {
        // An empty page means nothing more to load, so loadMoreEnd marks the end; a non-empty page
        // is appended and paging is re-enabled.
        if (itemList.size > 0) {
            adapter.addData(itemList)
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun setStarQuanlistData(starQuanDataBean: StarQuanDataBean) {
        adapter.refreshData(starQuanDataBean.data)
        // Ends the pull-to-refresh animation once the new list is in the adapter.
        mRefreshLayout.finishRefresh()
        dataLoaded = true
    }

    companion object FragmentFactory {
        /**
         * title and act are kept in the arguments Bundle, so a fragment the system recreates
         * still has them.
         */
        fun newInstance(title: String, act: String): StarQuanFragment {
            val fragment = StarQuanFragment()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putString("act", act)
            }
            return fragment
        }
    }
}
