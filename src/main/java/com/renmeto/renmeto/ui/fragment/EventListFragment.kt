/*
 * Shows a list of events in a fragment, with pull-to-refresh and paging when the list is scrolled
 * to its end, all driven by EventListPresenter through the EventListContract.View callbacks.
 * getInstance puts the jinxingjieshu filter into the arguments, and onCreate reads it back.
 * lazyLoad and a refresh call requestEventList, and reaching the end calls loadMoreData. The
 * presenter then answers through setEventList, setEventListMore, setEmptyView or showError. The
 * loadingMore flag keeps a second loadMoreData from being sent until one of those callbacks clears
 * it.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.event.EventListContract
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.mvp.presenter.EventListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.EventListAdapter
import com.renmeto.renmeto.ui.adapter.EventListAdapter.OnItemClickListener
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_eventlist.*

class EventListFragment : BaseFragment(), EventListContract.View {
    var mapMutable = HashMap<Int, Int>()
    private var mTitle: String? = null
    // Filter string sent with every list request; it stays empty unless the arguments supply it.
    private var jinxingjieshu: String = ""
    private var isRefresh: Boolean = false
    private var loadingMore = false

    private var mMaterialHeader: MaterialHeader? = null
    private var itemList = ArrayList<EventBean>()
    // Page argument for requestEventList; nothing in this class assigns it, so the first load and
    // every refresh ask for page 0.
    private var p = 0

    private val mPresenter: EventListPresenter by lazy { EventListPresenter() }
    // Lazy, so activity must be attached when the adapter is first used, or the !! throws.
    private val mAdapter: EventListAdapter by lazy { EventListAdapter(activity!!, itemList, R.layout.item_eventlist) }

    // Attaches in the constructor so the presenter already has its view before lazyLoad or a
    // refresh sends a request.
    init {
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * The title is kept in a field; jinxingjieshu goes into the arguments Bundle, which
         * onCreate reads back, so a recreated fragment requests the same list.
         */
        fun getInstance(title: String, jinxingjieshu: String): EventListFragment {
            val fragment: EventListFragment = EventListFragment()
            with(fragment) {
                arguments = Bundle()
                mTitle = title
                arguments!!.putString("jinxingjieshu", jinxingjieshu)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the field keeps its current value rather than becoming null.
        jinxingjieshu = arguments?.getString("jinxingjieshu") ?: jinxingjieshu
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_eventlist
    }

    override fun initView() {
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                mPresenter.requestEventList(jinxingjieshu, p)
            }
        })
        // The safe cast only covers null; any other header type throws here.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, item: EventBean, position: Int) {
                println("点击了" + item.title)
            }

            fun onItemLongClick(view: View, item: EventBean, position: Int) {

            }
        })
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(view, newState)
                // For example, with 20 items and index 19 visible, a scroll-state change requests
                // the next page. With an empty list both values are -1, so it fires too.
                val totalItemCount = mRecyclerView.layoutManager.itemCount
                val lastVisibleItemPosition = (mRecyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                //判断展示的最后一行是不是最后一个条目,并且不是正在加载
                if (!loadingMore && lastVisibleItemPosition == totalItemCount - 1) {
                    //方法请求下一页数据
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
        // The loading, empty and content calls go through this nullable field and do nothing
        // before it is set.
        mLayoutStatusView = multipleStatusView
    }

    override fun lazyLoad() {
        mPresenter.requestEventList(jinxingjieshu, p)
    }

    override fun showLoading() {
        // Only the first load shows the full-screen loading state. After setEventList sets
        // isRefresh, later loads keep the list on screen.
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    // Replaces the adapter's contents, even with an empty list, and ends the refresh animation.
    // Clearing loadingMore lets paging start again.
    override fun setEventList(itemList: ArrayList<EventBean>) {
        mLayoutStatusView?.showContent()
        if (itemList!!.size < 1) {
            ToastUtils.showToast(this, "暂时没有数据")
        }
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        loadingMore = false
        mAdapter.replaceItems(itemList!!)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    override fun setEventListMore(itemList: ArrayList<EventBean>) {
        // Cleared so the next scroll to the end can request another page.
        loadingMore = false
        this.itemList = itemList!!
        mAdapter.addItems(itemList!!)
    }

    override fun setEmptyView() {
        mLayoutStatusView?.showEmpty()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // Cleared so a failed page request can be retried by scrolling again.
        loadingMore = false
        ToastUtils.showToast(this, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter's link to this fragment so later responses don't reach a destroyed
        // view.
        mPresenter.detachView()
    }


}
