/*
 * Shows a list of Card_group items in a RecyclerView inside a pull-to-refresh layout, and uses a
 * WeiboHuaTiPresenter that calls back into the View methods here. The query comes in through the
 * fragment arguments and is read in onCreate. lazyLoad and pull-to-refresh request the first page
 * with it, and scrolling to the bottom asks the presenter for more. First-page results replace the
 * adapter data, load-more results are appended, and errors switch the status view. The isRefresh
 * and loadingMore flags are shared across these callbacks.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.renmeto.renmeto.R
import com.renmeto.renmeto.Extensions
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.WeiboHuaTiContract
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboHuaTiBean
import com.renmeto.renmeto.mvp.presenter.WeiboHuaTiPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.WeiboHuaTiAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_eventlist.*

class WeiboHuaTiFragment : BaseFragment(), WeiboHuaTiContract.View {

    private var mMaterialHeader: MaterialHeader? = null
    private var mTitle: String? = null

    // Becomes true on pull-to-refresh or after the first page arrives and is never set back to
    // false, so from then on showLoading never shows the full-screen loader.
    private var isRefresh = false
    private var loadingMore = false
    private var p = 0
    private var jinxingjieshu=""
    var mapMutable = HashMap<Int, Int>()
    private var itemList = ArrayList<WeiboHuaTiBean.Data.Cards.Card_group>()

    // Attached in init when the fragment is constructed, so callbacks can arrive before the views
    // exist, and detached in onDestroy.
    private val mPresenter by lazy { WeiboHuaTiPresenter() }
    // Needs a non-null activity on first use, which happens in initView or when data is set, after
    // the fragment is attached.
    private val mAdapter by lazy { WeiboHuaTiAdapter(activity!!, itemList, R.layout.item_weibo_huati_list) }

    private var query = ""

    init {
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * Only the query goes into the arguments bundle, which the system restores when it
         * recreates the fragment; the title is kept in a plain field.
         */
        fun getInstance(title: String, query: String): WeiboHuaTiFragment {
            val fragment = WeiboHuaTiFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            bundle.putString("query", query)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, query keeps its current value, which starts as an empty
        // string.
        query = arguments?.getString("query") ?: query
    }

    override fun getLayoutId(): Int = R.layout.fragment_eventlist

    override fun initView() {
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                // This sends the same request as lazyLoad, so a refresh reloads the first page and
                // replaces the list.
                mPresenter.requestWeiboHuaTiData("100103type=38", query,0,1)
            }
        })

        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)


        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))

        mAdapter.setOnItemClickListener(object : WeiboHuaTiAdapter.OnItemClickListener {

            override fun onItemClick(view: View, item: WeiboHuaTiBean.Data.Cards.Card_group, position: Int) {
                println("点击了${item.title_sub}")//用于打印日志
            }

            fun onItemLongClick(view: View, item: WeiboHuaTiBean.Data.Cards.Card_group, position: Int) {

            }
        })

        mRecyclerView.addOnScrollListener( object : RecyclerView.OnScrollListener() {
            // Runs on every scroll-state change. The list counts as at the bottom when the last
            // visible index plus one equals the item count, for example 20 items with index 19
            // visible.
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view, newState)
                // 判断是否滚动到底部
                if (mRecyclerView.layoutManager!!.itemCount == (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1) {
                    //加载更多功能的代码
                    if(loadingMore==false){
                        // Set before requesting so repeated scroll-state callbacks at the bottom
                        // issue only one load-more request; cleared when either data callback
                        // or an error arrives.
                        loadingMore=true
                        mPresenter.requestWeiboHuaTiDatamore()
                    }
                }
            }
        })

        mLayoutStatusView = multipleStatusView
    }

    override fun lazyLoad() {
        mPresenter.requestWeiboHuaTiData("100103type=38", query,0,1)

    }

    override fun showLoading() {
        // During pull-to-refresh, the refresh header is the progress indicator, so the status-view
        // loader is skipped.
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }


    /**
     * 设置数据
     */
    override fun setWeiboHuaTiData(itemList: ArrayList<WeiboHuaTiBean.Data.Cards.Card_group>) {

        mLayoutStatusView?.showContent()
        if (itemList.size < 1) {
            Extensions.showToast(this, "暂时没有数据")
        }

        // The layout manager and adapter are set again on every first-page result, and setData
        // replaces whatever was shown before.
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        loadingMore=false
        mAdapter.setData(itemList)
        mRefreshLayout.finishRefresh()
        isRefresh = true

    }

    /**
     * 加载更多
     */
    override fun setWeiboHuaTiDatamore(itemList: ArrayList<WeiboHuaTiBean.Data.Cards.Card_group>) {
            loadingMore=false
            this.itemList=itemList
            // Appends the new page after the existing adapter items instead of replacing them.
            mAdapter.addData(itemList)

    }

    /**
     * 展示空布局
     */
    override fun setEmptyView() {
        mLayoutStatusView?.showEmpty()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        Extensions.showToast(this, errorMsg)
        // A network error shows the no-network view and any other code shows the generic error
        // view, each after the toast.
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> multipleStatusView.showNoNetwork() //网络调用就报错就走这里
            else -> multipleStatusView.showError()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }
}
