/*
 * Shows a refreshable list of ZhishuBean entries for one type id, loaded through
 * ZhishuBangPresenter, which calls back into the View methods here. The fragment attaches itself
 * to the presenter when it is built and detaches in onDestroy. The first request comes from
 * lazyLoad and later ones from pull-to-refresh, both using the id stored in the arguments Bundle.
 * The isRefresh flag is shared between the refresh listener, showLoading and setZhishulist, and it
 * decides whether the full-page loading view is shown.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.ZhishuBangContract
import com.renmeto.renmeto.mvp.model.bean.ZhishuBean
import com.renmeto.renmeto.mvp.model.bean.ZhishuTypeBean
import com.renmeto.renmeto.mvp.presenter.ZhishuBangPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.ZhishulistAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_zhishu_bang.*

class ZhishuBangFragment: BaseFragment(), ZhishuBangContract.View {

    companion object {
        /**
         * Use this factory rather than the constructor: lazyLoad and refresh read arguments with
         * !!, so a fragment without this Bundle would throw.
         */
        fun getInstance(title: String, zhishuType: ZhishuTypeBean): ZhishuBangFragment {
            val fragment = ZhishuBangFragment()
            fragment.arguments = Bundle()
            // The type id also goes into the Bundle, where lazyLoad and pull-to-refresh read it,
            // so a recreated fragment still has it; the title is kept only in a field.
            fragment.mTitle = title
            fragment.mZhishuType = zhishuType
            fragment.arguments!!.putInt("type", zhishuType.id)
            return fragment
        }

    }

    // Starts false, so only the first load shows the full-page loading view. After setZhishulist
    // or a pull-to-refresh sets it true, loading is shown only by the refresh header.
    private var isRefresh = false
    private var mMaterialHeader: MaterialHeader? = null
    private val mPresenter: ZhishuBangPresenter by lazy { ZhishuBangPresenter() }

    private var mTitle: String? = null
    private lateinit var mZhishuType: ZhishuTypeBean
    lateinit var appData:MyApplication

    override fun onStart() {
        super.onStart()
        appData = activity!!.application as MyApplication
        // uid is read only when a token is present, and then the user info must be non-null
        // because of !!; otherwise only a toast is shown.
        if (appData.getToken() != "") {
            uid = appData.getUserInfo()!!.uid
        } else {
            ToastUtils.showToast(this,"您还没有登录哦！")
        }
    }

    var mapMutable:HashMap<Int,Int> = HashMap()
    //当前用户的uid
    private var uid:Long = 0
    private var loadingMore = false

    private var itemList: ArrayList<ZhishuBean> = arrayListOf()
    private val mZhishulistAdapter: ZhishulistAdapter by lazy {
        ZhishulistAdapter(activity!!,itemList,R.layout.item_zhishulist)
    }
    var preactivity = "zhishu"

    init {
        // Attaching here, before any lifecycle call, makes the lazy presenter exist and able to
        // reach this view before lazyLoad or refresh send a request.
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zhishu_bang
    }

    override fun initView() {
        appData = activity!!.application as MyApplication
        // With no user info stored, uid is 0.
        uid = appData.getUserInfo()?.uid ?: 0

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                mPresenter.requestZhishulist(arguments!!.getInt("type"))
            }
        })

        // A missing header gives null, so the bezier wave setup is skipped; a header of another
        // type would throw.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        // The spread operator passes the IntArray as the vararg colour ids.
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mZhishulistAdapter
        mZhishulistAdapter.setItemClickListener(object :ZhishulistAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View, item: ZhishuBean, pos: Int) {
            }

            override fun onItemClick(view: View, item: ZhishuBean, pos: Int) {
                println("点击了${item.keyword}")
            }
        })
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // If 20 items are loaded and index 19 is the last one visible, 19 == 20 - 1 and
                // loadingMore becomes true; it is reset only in setZhishulist.
                val totalItemCount = mRecyclerView.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (!loadingMore && (lastVisibleItem == totalItemCount - 1)) {
                    loadingMore = true
                }
            }
        })
        // This gives the status view to BaseFragment's field, which showLoading reads with a safe
        // call.
        mLayoutStatusView = multipleStatusView
    }

    override fun lazyLoad() {
        mPresenter.requestZhishulist(arguments!!.getInt("type"))
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    // The parameter shadows the itemList field. The adapter's data is cleared before the new items
    // are added, so each response replaces the list.
    override fun setZhishulist(itemList: ArrayList<ZhishuBean>) {
        loadingMore = false
        mZhishulistAdapter.mData.clear()
        mZhishulistAdapter.addItems(itemList)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.showToast(this,errorMsg)
        // The toast always appears. Only NETWORK_ERROR picks the no-network view, and every other
        // code shows the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
