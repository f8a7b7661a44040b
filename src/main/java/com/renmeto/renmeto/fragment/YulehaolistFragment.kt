/*
 * Shows a paged list of RuzhuViewBean entries from YulehaolistPresenter, with pull-to-refresh,
 * load-more and a tap that opens an entry's detail screen. initView attaches the presenter and
 * requests the list for the argument page index and the current user's uid. A pull-to-refresh
 * repeats that request with refreshing set. The presenter answers through setYulehaolistData for a
 * first or refreshed list, setMoreData for further batches and showError for failures, and each of
 * these ends the pending refresh spinner or load-more state. onDestroy detaches the presenter.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.RuzhuViewActivity
import com.renmeto.renmeto.adapter.YulehaolistAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.ruzhu.YulehaoListBean
import com.renmeto.renmeto.mvp.contract.YulehaolistContract
import com.renmeto.renmeto.mvp.presenter.YulehaolistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.wxapi.WXEntryActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_yulehaolist.*

class YulehaolistFragment : BaseViewPageFragment() , YulehaolistContract.View {

    private val title: String? by lazy { arguments?.getString("title") }
    // Defaults to 0 without arguments; the first load and every refresh request this same page
    // index.
    private val pageIndex: Int by lazy { arguments?.getInt("pageIndex") ?: 0 }
    lateinit var appData: MyApplication
    private var userId: Long = 0
    // True from a pull-to-refresh until a list or an error arrives; setYulehaolistData reads it to
    // choose setNewData over setData.
    private var refreshing = false
    private var refreshHeader: MaterialHeader? = null
    private var loadingMore = false
    // The adapter is built on this list, and setYulehaolistData later points the field at each new
    // result's data.
    private var dataList = ArrayList<RuzhuViewBean>()
    private val mPresenter by lazy { YulehaolistPresenter() }
    private val mAdapter by lazy { YulehaolistAdapter(R.layout.item_ruzhu_list, dataList) }

    companion object {
        fun newInstance(title: String, pageIndex: Int): YulehaolistFragment {
            val fragment = YulehaolistFragment()
            // Title and page index are kept in the arguments, so a fragment the system recreates
            // still has them.
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putInt("pageIndex", pageIndex)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_yulehaolist

    // Refresh may start only when the list is at its top, where it cannot scroll further up.
    override fun checkCanDoRefresh(): Boolean {
        return !mRecyclerView!!.canScrollVertically(-1)
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun initView() {
        // Needs the fragment attached to an activity and a non-null userInfo; the `!!` calls throw
        // otherwise.
        appData = activity!!.application as MyApplication
        userId = appData.userInfo!!.uid
        mPresenter.attachView(this)
        mPresenter.requestYulehaolistData(pageIndex, userId)

        mRefreshLayout.setEnableRefresh(true)

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) { //下拉刷新
                loadingMore = false
                refreshing = true
                mPresenter.requestYulehaolistData(pageIndex, userId)
            }
        })


        // The nullable cast lets a missing header pass as null, but a header of another type
        // throws ClassCastException.
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.slide_view_color,R.color.base_blue_main_color)

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        //1  init RV
        mRecyclerView.adapter = mAdapter//2 attach the adapter
        // Reads the tapped entry by its position in the adapter's data and opens RuzhuViewActivity
        // with its ruzhuview.id as the "ruzhu_id" extra, sliding in from the right.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val ruzhu = (adapter as YulehaolistAdapter).data[position]
            val ruzhuId=(ruzhu as RuzhuViewBean).ruzhuview.id
            Log.d(WXEntryActivity.TAG, "onItemClick:" + ruzhuId + " ")

            val intent = Intent(activity, RuzhuViewActivity::class.java)
            intent.putExtra("ruzhu_id", ruzhuId)
            activity!!.startActivity(intent)
            activity!!.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)

        }
        // Reaching the end of the list asks the presenter for the next batch, whose result arrives
        // through setMoreData or showError.
        mAdapter.setOnLoadMoreListener({
            loadingMore = true
            mPresenter.loadMoreData()
        }, mRecyclerView)

        //用于相关else的布局
        this.mLayoutStatusView = multipleStatusView
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showError(errorMsg: String, status: Int) {
        showToast(errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        mRefreshLayout.finishRefresh()
        refreshing = false
        mAdapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (mAdapter.data.isNotEmpty()) return
        if (status == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun showLoading() {
        if (!refreshing) {
            refreshing = false
        }
    }

    // A non-empty batch is appended and load-more stays available; an empty batch is taken as the
    // end of the list, and loadMoreEnd stops further requests.
    override fun setMoreData(itemList: ArrayList<RuzhuViewBean>) {
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun lazyLoad() {

    }

    override fun onStart() {
        super.onStart()

    }

    // Only re-attaches the presenter; it starts no request.
    override fun updateData() {
        mPresenter.attachView(this)
    }

    override fun setYulehaolistData(yulehaoListBean: YulehaoListBean) {
        // Turns load-more back on after an earlier loadMoreEnd, so a refreshed list can page
        // again.
        mAdapter.setEnableLoadMore(true)
        dataList = yulehaoListBean.data
        val total = yulehaoListBean.total
        if (refreshing) {
            mAdapter.setNewData(dataList)
        } else {
            mAdapter.setData(dataList)
        }
        // Stops the pull-to-refresh spinner; clearing refreshing makes the next load without a
        // pull use setData again.
        mRefreshLayout.finishRefresh()
        refreshing = false

    }

}
