/*
 * Shows a searchable, pageable list of Zhuli entries for one event and lets a logged-in user
 * submit an AddTuiJianZhiShu request for a tapped entry. Every load goes through
 * EventJoinListPresenter. Search, pull-to-refresh and scrolling to the end trigger loads, and the
 * presenter answers through the View callbacks setEventZhuliList, setEventZhuliListMore,
 * setEventAddTuiJianZhiShu and showError. The isRefresh and loadingMore flags are shared between
 * these callbacks and the listeners. On Lollipop and later, entry plays a shared-element arc
 * transition and then a circular reveal, and exit plays a reveal-hide; older versions only fade
 * the container in.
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
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.event.EventJoinListContract
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.mvp.presenter.EventJoinListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.ZhuliListAdapter
import com.renmeto.renmeto.utils.CleanLeakUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.CircularRevealHelper
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_event_join_list.*

class EventJoinListActivity : BaseActivity(), EventJoinListContract.View{
    override fun start() {
    }

    // Created on first access in the init block, where the view is attached; it is detached in
    // onDestroy.
    private val mPresenter by lazy { EventJoinListPresenter() }
    lateinit var event:EventBean
    private var mMaterialHeader: MaterialHeader? = null
    private var isRefresh: Boolean = false
    private var loadingMore: Boolean = false
    private var uid :Long = 0
    private var eventId:Int = 0
    lateinit var appData:MyApplication
    // Built lazily around the initial empty itemList; later data reaches it only through
    // replaceData and appendData, never through itemList.
    private val mResultAdapter by lazy{ ZhuliListAdapter(this,itemList, R.layout.item_eventjoin_zhuli)}
    private var itemList  = arrayListOf<Zhuli>()
    // Sent as the keyword whenever the search box is empty, so every load request carries a
    // non-empty keyword.
    private var keyWords  = "renmeto"
    private var mTextTypeface: Typeface? = null
    // Row of the last tapped item, read when the AddTuiJianZhiShu reply arrives; null until the
    // first tap, and a second tap before the reply overwrites it.
    private var dqposition : Int?=null

    // Runs during construction, before any lifecycle callback, so the font is loaded through
    // MyApplication.context rather than this activity.
    init {
        mPresenter.attachView(this)
        mTextTypeface = Typeface.createFromAsset(MyApplication.context.assets, "fonts/FZLanTingHeiS-L-GB-Regular.TTF")
    }
    override fun layoutId(): Int {
        return R.layout.activity_event_join_list
    }

    override fun initData() {
        // Set up the window enter and exit animations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpEnterAnimation()
            setUpExitAnimation()
        } else {
            setUpView()
        }
        // The "as Int" and "as EventBean" casts throw if the extra is absent or of another type,
        // so callers must always supply both.
        eventId = intent.getSerializableExtra("id") as Int
        event = intent.getSerializableExtra("event") as EventBean
        appData = application as MyApplication
        // The !! makes this throw when no user info is stored.
        uid = appData!!.userInfo!!.uid
    }

    override fun onStart() {
        super.onStart()
        // Re-read on every start, so a login completed in LoginActivity, which the item click can
        // open, takes effect when the user returns here.
        appData = application as MyApplication
        uid = appData!!.userInfo!!.uid
    }
    override fun initView() {

        // Uses eventId and uid, so initData must already have set them. Refresh and search send
        // the same 0 argument.
        this.mPresenter.loadEventJoinData(eventId,uid,0,keyWords)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener( object: com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh( refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                // Makes showLoading skip the full-screen loading view, so only the header spinner
                // shows during pull-to-refresh.
                this@EventJoinListActivity.isRefresh = true
                mPresenter.loadEventJoinData(eventId,uid,0,keyWords)
            }
        })
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.color_light_black, R.color.color_title_bg)
        mResultAdapter.setOnItemClickListener(object : ZhuliListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: Zhuli, position: Int) {
                println("点击了" + position + "名字为： " + item.name)

                val token = appData.loginType
                // Votes only when loginType is non-empty and the stored password differs from the
                // fixed literal; otherwise it shows a toast and opens the login screen.
                if (!token.isNullOrEmpty()&&appData.loginType != ""&& appData.userInfo!!.password != "zhuixingzu") {
                    //点击投票
                    dqposition = position
                    // dqposition is set just before this call so that setEventAddTuiJianZhiShu
                    // knows which row to highlight.
                    mPresenter.submitEventAddTuiJianZhiShu(item.id,uid,appData.userInfo!!.password)

                }else{
                    ToastUtils.show(this@EventJoinListActivity, "还没有登录,或登录超时，请重新登录！")
                    startActivity(Intent(this@EventJoinListActivity, LoginActivity::class.java))
                }
            }

            fun onItemLongClick(view: View, item: Zhuli, position: Int) {

            }
        })
        mRecyclerView_result.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Measured on every scroll-state change, including idle, so a list shorter than
                // the screen can also request more.
                val totalItemCount = mRecyclerView_result.layoutManager.itemCount
                val lastVisibleItem = (mRecyclerView_result.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Blocks further more-requests while one is pending; setEventZhuliListMore clears
                // the flag.
                if (!this@EventJoinListActivity.loadingMore ) {
                    // With 20 items loaded, the request fires when row 19 is the last visible one.
                    if (lastVisibleItem == totalItemCount - 1) {
                        loadingMore = true
                        this@EventJoinListActivity.mPresenter.loadZhuliListMoreData()
                    }
                }
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        et_search_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeSoftKeyboard()
                    // A query of only spaces trims to empty and falls back to the default keyword;
                    // both branches reload with the 0 argument.
                    keyWords = et_search_view.text.toString().trim()
                    if(keyWords.isEmpty()){
                        keyWords = "renmeto"
                        mPresenter.loadEventJoinData(eventId,uid,0,keyWords)
                    }else{
                        mPresenter.loadEventJoinData(eventId,uid,0,keyWords)
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false
            }
        })



        // Until this assignment, the status-view calls made through ?. do nothing.
        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setEventAddTuiJianZhiShu(addTuiJianZhiShu: AddTuiJianZhiShu) {
        ToastUtils.show(this@EventJoinListActivity, addTuiJianZhiShu.tishi)
        // The server message is always shown, but the row is highlighted with the new zhishu only
        // when status is 1 and a row was tapped.
        if(addTuiJianZhiShu.status == 1 && dqposition != null){
            mResultAdapter.highlightItem(addTuiJianZhiShu.zhishu, dqposition!!)
        }

    }

    override fun closeSoftKeyboard() {
        closeKeyBord(et_search_view, applicationContext)
    }

    override fun showLoading() {
        // setEventZhuliList sets isRefresh to true, so only loads made before the first list
        // arrives show the loading view; later searches do not.
        if(!isRefresh){
            this.isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    override fun setEventZhuliList(zhuliList: ArrayList< Zhuli>) {
        // An empty result shows the empty view and toast, but the adapter below is still installed
        // with the empty list.
        if(zhuliList.size < 1)setEmptyView()
        // A new layout manager is set and the adapter re-attached on every full load.
        mRecyclerView_result.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView_result.setAdapter(mResultAdapter)
        itemList = zhuliList
        mResultAdapter.replaceData(zhuliList)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }

    override fun setEventZhuliListMore(zhuliList: ArrayList<Zhuli>) {
        loadingMore = false
        // itemList now holds only this page, while the adapter appends it to the rows already
        // shown.
        itemList = zhuliList
        mResultAdapter.appendData(zhuliList)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this@EventJoinListActivity, errorMsg)
        // Network failures get the no-network view; every other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setEmptyView() {
        ToastUtils.show(this@EventJoinListActivity, "抱歉，没有找到相匹配的内容")
        mLayoutStatusView?.showEmpty()
    }

    /**
     * Set up the animation for exiting this activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpExitAnimation() {
        // Fades out over 300 ms when the activity returns.
        val fade = Fade()
        window.returnTransition = fade
        fade.duration = 300L
    }

    /**
     * Set up the animation for entering this activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpEnterAnimation() {
        val transition = TransitionInflater.from(this)
                .inflateTransition(R.transition.arc_motion)
        window.sharedElementEnterTransition = transition
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            override fun onTransitionEnd(transition: Transition) {
                // Removing the listener first ensures the reveal runs only once per entry.
                transition.removeListener(this)
                animateRevealShow()
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
        })
    }

    private fun setUpView() {
        val alphaAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        // This 300 ms fade is the only entry effect on older versions and the final step after the
        // reveal on newer ones.
        alphaAnim.duration = 300L
        this.rel_container.startAnimation(alphaAnim)
        this.rel_container.visibility = View.VISIBLE
        // Opens the keyboard on the search field once the container is visible.
        openKeyBord(this.et_search_view, applicationContext)
    }

    /**
     * Helper method that implements a Reveal Animation on the background view.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun animateRevealShow() {
        // Passes half of fab_circle's width; setUpView runs only after the reveal finishes, so the
        // list container stays hidden until then.
        CircularRevealHelper.show(this, rel_frame, fab_circle.width / 2,
                R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
            override fun onRevealShow() {
                setUpView()
            }

            override fun onRevealHide() {

            }
        })

    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cancel button also ends up here, and on Lollipop and later the activity closes
            // only after the hide animation calls onRevealHide.
            CircularRevealHelper.hide(this, rel_frame, fab_circle.width / 2, R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
                override fun onRevealShow() {

                }

                override fun onRevealHide() {
                    defaultBackPressed()
                }
            })

        } else {
            defaultBackPressed()
        }
    }

    private fun defaultBackPressed() {
        // The keyboard is closed before the activity finishes.
        closeSoftKeyboard()
        super.onBackPressed()
    }

    override fun onDestroy() {
        //解决InputMethodManager内存泄漏
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        this.mPresenter.detachView()
        // Drops the reference to the typeface loaded in the init block.
        mTextTypeface = null
    }

}
