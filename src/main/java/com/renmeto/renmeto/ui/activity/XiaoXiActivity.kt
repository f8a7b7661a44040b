/*
 * Shows a list of Xiaoxi items that the presenter fetches for the signed-in user, with
 * pull-to-refresh and load-more on scroll. initData and onStart read uid from the application's
 * user info, and initView sends the first request with uid, password and 0. The presenter then
 * calls back into setXiaoxiList, setXiaoxiListMore, showError or setEmptyView. The isRefresh and
 * loadingMore flags tie those callbacks to the requests. On API 21 and up, the screen enters
 * through a shared-element transition, then a circular reveal, then a fade-in, and back press
 * plays the reveal in reverse before finishing.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.view.animation.AnimationUtils

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.XiaoxiDataContract
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.mvp.presenter.XiaoxiDataPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.XiaoxiListAdapter
import com.renmeto.renmeto.utils.CleanLeakUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.CircularRevealHelper
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_xiao_xi.*

class XiaoXiActivity : BaseActivity(), XiaoxiDataContract.View {
    // Read again in onStart, so uid follows whatever user info the application holds when the
    // screen becomes visible.
    lateinit var appData: MyApplication
    private var dqposition: Int? = null
    lateinit var event: EventBean
    private var id: Int = 0
    // Set when a pull-to-refresh starts and after each full list arrives; while true, showLoading
    // leaves the status view alone so the list stays on screen.
    private var isRefresh: Boolean = false
    // Blocks repeat loadMoreData calls while the list stays at the bottom; only setXiaoxiListMore
    // or showError clears it.
    private var loadingMore: Boolean = false
    private var mMaterialHeader: MaterialHeader? = null
    private var uid: Long = 0

    private val mPresenter by lazy { XiaoxiDataPresenter() }

    // Built on the first access with the initial empty itemList; later data reaches it only
    // through replaceItems and addItems.
    private val mResultAdapter by lazy { XiaoxiListAdapter(this@XiaoXiActivity, itemList, R.layout.item_i_xiaoxi) }

    private var itemList: ArrayList<Xiaoxi> = ArrayList()
    private var keyWords: String = "zhuixingzu"

    // Runs during construction, which creates the presenter through the lazy delegate and attaches
    // this view before any lifecycle callback.
    init {
        mPresenter.attachView(this)
    }

    // Loaded from assets when the activity is constructed and dropped in onDestroy.
    private var mTextTypeface: Typeface? = Typeface.createFromAsset(MyApplication.context.getAssets(), "fonts/FZLanTingHeiS-L-GB-Regular.TTF")


    override fun layoutId(): Int {
        return R.layout.activity_xiao_xi
    }

    override fun start() {
    }

    // Below API 21 the container fades in at once; otherwise the transition chain shows it.
    // userInfo!! throws if no user is stored.
    override fun initData() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpEnterAnimation()
            setUpExitAnimation()
        } else {
            setUpView()
        }
        appData = application as MyApplication
        val userData: UserInfo = appData.userInfo!!
        uid = userData.uid
    }

    override fun onStart() {
        super.onStart()
        appData = application as MyApplication
        val userData: UserInfo = appData.userInfo!!
        uid = userData.uid
    }

    override fun initView() {


        // Needs appData and uid set by initData first; appData is lateinit and throws if unset.
        // Refresh sends the same request with 0.
        mPresenter.requestXiaoxiData(uid, appData.userInfo?.password!!, 0)

        //下拉刷新
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                //通知加载事件
                mPresenter.requestXiaoxiData(uid, appData.userInfo?.password!!, 0)


            }
        })
        // Casting to MaterialHeader? accepts null but still throws if the header is some other
        // type.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?

        mMaterialHeader?.setShowBezierWave(true)

        mRefreshLayout.setPrimaryColorsId(R.color.color_light_black, R.color.color_title_bg)


        mResultAdapter.setItemClickListener(object : XiaoxiListAdapter.OnItemClickListener {
            // Only acts when loginType is null or empty, or the stored password equals that
            // literal: it shows a toast and opens LoginActivity.
            fun onItemClick(view: View, item: Zhuli, position: Int) {
                println("点击了" + position + "名字为： " + item.name)
                // 未登录或仍是默认密码时跳转登录页
                if (appData.loginType.isNullOrEmpty() || appData.loginType == "" || appData.userInfo!!.password == "zhuixingzu") {
                    ToastUtils.show(this@XiaoXiActivity, "还没有登录,或登录超时，请重新登录！")
                    startActivity(Intent(this@XiaoXiActivity, LoginActivity::class.java))
                }

            }

            fun onItemLongClick(view: View, item: Zhuli, position: Int) {
            }
        })

        //上拉加载
        mRecyclerView_result.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Example: 20 items with item 19 visible gives 19 == 20 - 1, so one load-more
                // starts and loadingMore holds off further calls.
                val totalItemCount = mRecyclerView_result.layoutManager.itemCount
                val lastVisibleItem = (mRecyclerView_result.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // 判断是否滚动到底部
                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })

        // Gives the base class the status view that showLoading, showError and setEmptyView switch
        // between.
        mLayoutStatusView = multipleStatusView
        //设置状态栏图标为深色
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    // Shows the full-screen loading view only when no refresh is in progress.
    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }

    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }


    // An empty list shows the empty view, but the adapter is still installed and filled with that
    // empty list. The layout manager and adapter are set on every call.
    override fun setXiaoxiList(itemList: ArrayList<Xiaoxi>) {
        if (itemList.size < 1) {
            setEmptyView()
        }
        mRecyclerView_result.layoutManager = LinearLayoutManager(this)
        mRecyclerView_result.adapter = mResultAdapter

        this.itemList = itemList


        mResultAdapter.replaceItems(itemList)

        // Stops the refresh header; isRefresh then stays true, so later loads keep the current
        // list visible.
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    // Appends the page to the adapter and clears loadingMore so the next scroll to the bottom can
    // load again.
    override fun setXiaoxiListMore(itemList: ArrayList<Xiaoxi>) {
        this.loadingMore = false
        this.itemList = itemList
        mResultAdapter.addItems(itemList)
    }

    // Clears both loading states so the user can pull or scroll again. NETWORK_ERROR picks the
    // no-network view and any other code picks the generic error view.
    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this, errorMsg)
        loadingMore = false
        mRefreshLayout.finishRefresh()
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setEmptyView() {
        ToastUtils.show(this, "抱歉，没有找到相匹配的内容")
        mLayoutStatusView?.showEmpty()

    }


    // A 300 ms fade is used as the window's return transition.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpExitAnimation() {
        val fade = Fade()
        window.returnTransition = fade
        fade.duration = 300
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpEnterAnimation() {
        // The reveal starts only when the shared-element transition ends. The listener removes
        // itself first, so the reveal runs once.
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.arc_motion)

        window.sharedElementEnterTransition = transition
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                transition.removeListener(this)
                animateRevealShow()
            }

            override fun onTransitionResume(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionStart(transition: Transition) {}
        })
    }


    // Fades the container in over 300 ms and makes it visible.
    private fun setUpView() {
        val alphaAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        alphaAnimation.duration = 300
        rel_container.startAnimation(alphaAnimation)
        rel_container.visibility = View.VISIBLE
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun animateRevealShow() {
        // Passes half of fab_circle's width to the helper. When the reveal finishes, the container
        // fades in.
        CircularRevealHelper.show(this, rel_frame, fab_circle.width / 2, R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
            override fun onRevealShow() {
                setUpView()
            }

            override fun onRevealHide() {

            }
        })
    }

    // On API 21 and up, the activity finishes only after the hide reveal reports completion.
    override fun onBackPressed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CircularRevealHelper.hide(this, rel_frame, fab_circle.width / 2, R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
                override fun onRevealHide() {
                    defaultBackPressed()
                }

                override fun onRevealShow() {

                }
            })
        } else {
            defaultBackPressed()
        }

    }

    // Wraps super.onBackPressed because, inside the anonymous listener, super would refer to the
    // listener's own supertype.
    private fun defaultBackPressed(): Unit {
        super.onBackPressed()
    }

    // Detaching the presenter stops its callbacks from reaching this destroyed view.
    override fun onDestroy(): Unit {
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        mPresenter.detachView()
        mTextTypeface = null
    }

}
