/*
 * Shows a pull-to-refresh list of articles with a banner on top, fed by a presenter through the
 * ZixunlistContract.View callbacks. initView attaches the presenter and asks for banners first.
 * setBannerData stores them and only then requests the list for this fragment's page, and
 * setZixunlistData hands the list and the banners to the adapter. A pull to refresh asks for the
 * list again, and scrolling to the end asks the presenter for more, which setMoreData appends. Two
 * flags steer the callbacks: isRefreshing keeps later loading and errors off the full-screen
 * status views, and loadingMore allows one next-page request at a time.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.adapter.TuijianzixunlistAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_zixunlist_layout.*

class TuijianzixunlistFragment : BaseViewPageFragment(), ZixunlistContract.View {

    override fun lazyLoad() {
    }

    override fun updateData() {
    }

    lateinit var appData: MyApplication

    companion object {
        fun newInstance(title: String, page: Int): TuijianzixunlistFragment {
            val fragment = TuijianzixunlistFragment()
            val bundle = Bundle()
            // title and page are kept in the arguments, so a fragment the system recreates still
            // has them.
            bundle.putString("title", title)
            bundle.putInt("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val title: String? by lazy { arguments?.getString("title") }

    // Falls back to 0 when the fragment has no arguments. The value goes to every list request,
    // including refreshes.
    private val page: Int by lazy { arguments?.getInt("page") ?: 0 }

    private var refreshHeader: MaterialHeader? = null
    private  var  loadingMore : Boolean = false

    // Becomes true when a refresh starts or the first list arrives, and then stays true. From then
    // on showLoading and showError leave the status views alone.
    private var isRefreshing: Boolean = false
    // Stays null until setBannerData runs. setZixunlistData reads it with !!, so it depends on the
    // banner response arriving first.
    private var banners : ArrayList<BannerBean>? = null

    // setZixunlistData replaces this with the response's list, so it holds only the last full
    // load, not the appended pages.
    private var items : ArrayList<XingwenBean.Data> = arrayListOf();

    private val presenter by lazy { ZixunlistPresenter() }
    // Built on first use in initView. It needs the fragment to be attached, because activity is
    // read with !!.
    private val adapter by lazy {  TuijianzixunlistAdapter(activity!!,items)}

    private val  layoutManager by lazy { LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)}

    override fun initView() {
        presenter.attachView(this)
        // The list request is started from setBannerData, so the list always follows the banners.
        presenter.requestBannerData(1, 0, 0)

        appData = activity!!.application as MyApplication
        val uid = appData.userInfo!!.uid


        mRefreshLayout.setEnableRefresh(true)

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(OnRefreshListener {
            isRefreshing = true
            presenter.requestZixunlistData(page)
        })

        //RefreshLayout针对头布局MaterialHeader
        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        //设置刷新头部的颜色
        mRefreshLayout.setPrimaryColorsId(R.color.refresh_primary, R.color.refresh_accent)

        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.itemAnimator = DefaultItemAnimator()


        adapter.setItemClickListener(object : TuijianzixunlistAdapter.TuijianItemClickListener {
            override fun onItemClick(view: View, item: XingwenBean.Data, position: Int) {
                val intent = Intent(activity, XingwenViewActivity::class.java)
                intent.putExtra("aid",item.aid);
                activity!!.startActivity(intent)
                activity!!.overridePendingTransition(R.anim.half_right_in, R.anim.half_left_out)
            }

        })


        mRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // childCount counts the attached rows, not an adapter position.
                    val lastItem = mRecyclerView.childCount
                    val totalItemCount = mRecyclerView.layoutManager!!.itemCount
                    val firstVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // Example: the first visible row is 7, 3 rows are attached and the adapter
                    // holds 10, so 7 + 3 = 10 and the next page is requested.
                    if ((firstVisibleItem + lastItem) == totalItemCount) {
                        // While a load-more request is pending, further idle events do nothing.
                        // setMoreData, setZixunlistData and showError clear the flag.
                        if (!loadingMore) {
                            loadingMore = true
                            presenter.loadMoreData()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })

        // This gives showLoading the same status view that the error and content calls use
        // directly.
        mLayoutStatusView = multipleStatusView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A response that arrives after the view is gone finds no view; initView attaches again.
        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }



    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    override fun showLoading() {
        // A loading screen is shown only before any list has arrived or any refresh has started.
        if (!isRefreshing) {
            isRefreshing = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        loadingMore = false
        mRefreshLayout.finishRefresh()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (isRefreshing) return
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }


    override fun checkCanDoRefresh(): Boolean {
        // canScrollVertically(-1) is false only when the list is at its top, so a pull starts a
        // refresh only from there.
        return !mRecyclerView!!.canScrollVertically(-1)
    }

    override fun setZixunlistData(xingwenBean: XingwenBean) {
        items = xingwenBean.data
        loadingMore = false
        adapter.replaceData(items)
        // Banners are pushed to the adapter again with every full list, so a refresh keeps them.
        adapter.onBannerPageChanged(banners!!.size)
        adapter.setBannerList(banners!!)
        mRefreshLayout.finishRefresh() // 收起刷新头部
        // Setting this after the first load keeps later loading and errors off the status views,
        // whichever way they are triggered.
        isRefreshing = true
    }

    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        loadingMore = false
        // New rows go after the rows already shown. The items field is not changed.
        adapter.appendData(itemList)
    }

    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
        banners = bannerlist
        // The page from the arguments selects the list. It is the same value used on every
        // refresh.
        presenter.requestZixunlistData(page)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zixunlist_layout
    }
}
