/*
 * Shows the signed-in user's follow list in a pull-to-refresh RecyclerView and serves as the view
 * for FollowPresenter. Each entry point (initView, onStart, a pull to refresh and lazyLoad) reads
 * the token and user from the application object. When a positive uid exists, it asks the
 * presenter for the list with that uid and password. The presenter answers through
 * setStarGuanzhuList, which swaps the adapter's items and ends the refresh, or through showError,
 * which switches the status view. The presenter is attached at construction and detached in
 * onDestroy.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.FollowContract
import com.renmeto.renmeto.mvp.model.bean.FollowBean
import com.renmeto.renmeto.mvp.presenter.FollowPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.FollowAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_recyclerview.*

class FollowFragment : BaseFragment(), FollowContract.View {

    override fun getLayoutId(): Int = R.layout.layout_recyclerview
    // The init block is the first access, so the presenter exists and is attached before any
    // lifecycle method runs.
    private val mPresenter by lazy {
        FollowPresenter()
    }
    private var mMaterialHeader: MaterialHeader? = null
    private var mTitle: String? = null
    private var itemList: ArrayList<FollowBean> = ArrayList()
    private var isRefresh = false
    private val mFollowAdapter: FollowAdapter by lazy {
        // Built on first use in initView, so the activity must be non-null by then; the adapter is
        // given itemList.
        FollowAdapter(activity!!, itemList)
    }
    lateinit var appData: MyApplication
    private var uid: Long = 0

    init {
        // Attaching here lets presenter callbacks reach this fragment from construction until
        // onDestroy detaches it.
        mPresenter.attachView(this)
    }

    override fun onStart() {
        super.onStart()
        appData = activity.application as MyApplication
        // An empty token only shows a toast, so no request is made and the list keeps its current
        // items.
        if (appData.token == "") {
            ToastUtils.show(this, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55\uff01")
        } else {
            // A missing user gives uid 0, which the next check skips, so requests go out only for
            // positive uids.
            uid = appData.userInfo?.uid ?: 0
            if (uid > 0) {
                mPresenter.requestStarGuanzhuList(uid, appData?.userInfo!!.password)
            }
        }
    }

    override fun initView() {

        appData = activity.application as MyApplication
        if (appData.token == "") {
            ToastUtils.show(this, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55\uff01")
        } else {
            uid = appData.userInfo?.uid ?: 0
            if (uid > 0) {
                mPresenter.requestStarGuanzhuList(uid, appData?.userInfo!!.password)
            }

        }

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                appData = activity.application as MyApplication
                if (appData.token == "") {
                    ToastUtils.show(this@FollowFragment, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55\uff01")
                } else {
                    uid = appData.userInfo?.uid ?: 0
                    if (uid > 0) {
                        mPresenter.requestStarGuanzhuList(uid, appData?.userInfo!!.password)
                    }

                }
                // This is set even when no request was sent, so a later showLoading skips the
                // status-view loading state.
                isRefresh = true
            }
        })

        // A null header leaves mMaterialHeader null, and the safe call below then does nothing.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mFollowAdapter

        // Hands the status view to BaseFragment as mLayoutStatusView, which showLoading also
        // drives.
        mLayoutStatusView = multipleStatusView
    }

    override fun lazyLoad() {
        // Reuses the uid saved by the last onStart or initView check; a null user skips the
        // request.
        appData.userInfo?.let { mPresenter.requestStarGuanzhuList(uid, it.password) }
    }

    override fun showLoading() {
        multipleStatusView.showLoading()
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        // Every finished load shows the content state, even when the list is empty.
        multipleStatusView.showContent()
    }


    override fun setStarGuanzhuList(followList: ArrayList<FollowBean>) {
        println("item:")
        println(followList)
        // The presenter's list replaces the adapter's items rather than being appended.
        mFollowAdapter.replaceItems(followList)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this, errorMsg)
        // Network failures get the no-network screen, and every other code gets the generic error
        // screen.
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

    companion object {
        /**
         * The title goes into the field, not the arguments bundle, which is left empty.
         */
        fun getInstance(title: String): FollowFragment {
            val fragment = FollowFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }

}
