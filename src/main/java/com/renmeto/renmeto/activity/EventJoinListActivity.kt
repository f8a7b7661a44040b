/*
 * Shows a searchable list of Zhuli entries for one event and lets a logged-in user add a
 * recommendation index to an entry. The activity attaches itself to an EventJoinListPresenter when
 * it is constructed and asks it for page 0 in initView. The presenter then answers through
 * setEventZhuliList, setEventZhuliListMore, setEventAddTuiJianZhiShu or showError. Pull-to-refresh
 * and the search box reload page 0 with the current keyword, while scrolling to the last item asks
 * for more. On Lollipop and newer, a shared-element enter transition is followed by a circular
 * reveal of the search panel, and back press runs the reveal in reverse before finishing.
 */
package com.renmeto.renmeto.activity

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.ZhuliListAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.mvp.event.EventJoinListContract
import com.renmeto.renmeto.mvp.event.EventJoinListPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.CleanLeakUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.RevealAnimator
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_eventjoin_list.*

class EventJoinListActivity : BaseActivity(), EventJoinListContract.View {


    // Reassigned from the Application in both initData and onStart, so userId follows the current
    // login each time the activity becomes visible.
    lateinit var appData: MyApplication

    private var eventId: Int = 0
    private var userId: Long = 0
    // Adapter index of the entry whose recommendation request is pending; setEventAddTuiJianZhiShu
    // reads it to update that row.
    private var selectedPosition:Int? = null

    // Becomes true after the first list arrives or a refresh starts; from then on showLoading no
    // longer switches the status view, so only the refresh header shows progress.
    private var dataLoaded: Boolean = false

    private var refreshHeader: MaterialHeader? = null

    // Blocks repeated load-more requests while one is pending; setEventZhuliListMore and showError
    // clear it.
    private var isLoadingMore: Boolean = false

    override fun layoutId(): Int {
        return R.layout.activity_eventjoin_list
    }


    private val mPresenter by lazy { EventJoinListPresenter() }

    // Built around the list held at first access; later data reaches it through repleaceData and
    // addData rather than through that reference.
    private val mResultAdapter by lazy { ZhuliListAdapter(this@EventJoinListActivity, zhuliList, R.layout.item_home_search_result) }

    override fun start() {
    }

    private var zhuliList: ArrayList<Zhuli> = ArrayList<Zhuli>()

    // Sent as the keyword for the first load and for every refresh until the user submits a
    // search, which replaces it.
    private var searchKeyword: String? = "renmeto"

    // Runs during construction, before onCreate, so the presenter already has its view when
    // initView sends the first request.
    init {
        mPresenter.attachView(this)
    }

    override fun initData() {

        // The enter transition and reveal use Lollipop window APIs; older devices show the panel
        // straight away with a fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupSharedElementTransition()

            setupReturnTransition()
        } else {
            showSearchPanel()
        }

        // Both extras are required: a missing or differently typed value makes these casts throw.
        eventId = intent.getSerializableExtra("id") as Int
        val event = intent.getSerializableExtra("event") as EventBean

        appData = application as MyApplication
        // The non-null assertion means userInfo must already be set on the Application when this
        // activity opens.
        userId = appData.userInfo!!.uid
    }

    override fun onStart() {
        super.onStart()
        appData = application as MyApplication
        userId = appData.userInfo!!.uid
    }

    override fun initView() {
        // First load of page 0; searchKeyword is non-null here because it starts with a value and
        // the search handler only assigns strings.
        mPresenter.loadEventJoinData(eventId, userId, 0, searchKeyword!!)


        mRefreshLayout.setEnableRefresh(true) //是否启用下拉刷新功能
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting the flag keeps showLoading from covering the list with the loading view
                // during a pull-to-refresh.
                dataLoaded = true
                mPresenter.loadEventJoinData(eventId, userId, 0, searchKeyword!!)
            }
        })

        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.colorAccent)

        //适配器
        mResultAdapter.setOnItemClickListener(object : ZhuliListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, data: Zhuli, position: Int) {
                println("点击了" + position + "名字为： " + data.name)

                val loginType : String? = appData.loginType
                // 1 means no login type is stored and 0 means one is present; only 0 can go on to
                // the server request.
                var loginIntFlag : Int = if (loginType.isNullOrEmpty()) 1 else 0

                if (loginIntFlag== 0 && appData.loginType != ""  ) {

                    // A stored password equal to this fixed value is handled like no login at all,
                    // sending the user to LoginActivity.
                    if(appData.userInfo!!.password != "zhuixingzu") {
                        // Stored before the request so the response can update the row that was
                        // clicked.
                        selectedPosition = position
                        mPresenter.submitEventAddTuiJianZhiShu(data.id,userId,appData.userInfo!!.password)
                    }else{
                        showToast(this@EventJoinListActivity, "还没有登录,或登录超时，请重新登录！")
                        startActivity(Intent(this@EventJoinListActivity, LoginActivity::class.java))
                    }

                } else {
                    showToast(this@EventJoinListActivity, "还没有登录,或登录超时，请重新登录！")
                    startActivity(Intent(this@EventJoinListActivity, LoginActivity::class.java))
                }

            }
        })

        mRecyclerView_result.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //监听RecyclerView的滚动状态：静止没有滚动、正在滚动
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Null when no layout manager is set; the comparison below is then false and
                // nothing loads.
                val totalItemCount: Int? = mRecyclerView_result.layoutManager?.itemCount


                val mLayoutManager = mRecyclerView_result.layoutManager as LinearLayoutManager

                //可见的最后一个Item的position
                val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()

                //加载更多功能的代码
                if (!isLoadingMore && lastVisibleItemPosition == totalItemCount?.minus(1)) {
                    isLoadingMore = true
                    mPresenter.loadZhuliListMoreData()
                }

            }
        })
        tv_cancel.setOnClickListener {
            onBackPressed()
        }
        et_search_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软键盘
                    closeSoftKeyboard()
                    // Trimmed input; blank text becomes an empty keyword and still reloads page 0,
                    // which drops an earlier filter.
                    searchKeyword = et_search_view.text.toString().trim()
                    if (searchKeyword.isNullOrEmpty()) {
                        searchKeyword = ""
                        mPresenter.loadEventJoinData(eventId, userId, 0, searchKeyword!!)
                    } else {
                        mPresenter.loadEventJoinData(eventId, userId, 0, searchKeyword!!)
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false
            }
        })


        mLayoutStatusView = multipleStatusView
        //设置状态栏透明
        StatusBarUtil.darkMode(this)
        // toolbar设置状态栏高度方式二
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun revealSearchPanelOut() {
        // The reveal is centred on half of fab_circle's width; the panel fades in and the keyboard
        // opens only when the reveal has finished.
        RevealAnimator.animateRevealShow(this, rel_container, fab_circle.width / 2, R.color.backgroundColor, object : RevealAnimator.RevealCallback {
            override fun onRevealShow() {
                showSearchPanel()
            }

            override fun onRevealHide() {
            }
        })
    }

    private fun showSearchPanel() {
        val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        animation.duration = 300
        rel_container.startAnimation(animation)
        rel_container.visibility = View.VISIBLE
        openKeyBord(et_search_view, applicationContext)

    }

    // The panel is hidden first; the real back navigation happens in closeSearchAndBack once the
    // hide animation ends.
    override fun onBackPressed() {
        //关闭搜索面板的Ripple动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealAnimator.animateRevealHide(this, rel_container, fab_circle.width / 2, R.color.backgroundColor, object : RevealAnimator.RevealCallback {
                override fun onRevealHide() {
                    closeSearchAndBack()
                }

                override fun onRevealShow() {
                }
            })
        } else closeSearchAndBack()
    }

    private fun closeSearchAndBack() {
        closeSoftKeyboard()
        // Calls the superclass directly, because calling this class's onBackPressed would start
        // the hide animation again.
        super.onBackPressed()
    }

    // 点击返回按钮 然后关闭软键盘
    override fun closeSoftKeyboard() {
        closeKeyBord(et_search_view, applicationContext)

    }

    override fun onDestroy() {
        //防止键盘内存泄漏
        CleanLeakUtils.fixInputMethodManagerLeak(this@EventJoinListActivity)
        super.onDestroy()
        // Ends the link made in init, after the activity's own teardown.
        mPresenter.detachView()
    }


// 共同元素的魔法动画
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupSharedElementTransition() {
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.shared_element_transition)
        window.sharedElementEnterTransition = transition
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            override fun onTransitionEnd(transition: Transition) {
                // The listener removes itself so the reveal runs only once.
                transition.removeListener(this)
                revealSearchPanelOut()
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
        })
    }


    /**
     * 过渡后退动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupReturnTransition() {
        val fade = Fade()
        // The back-navigation fade lasts 300 ms, the same as showSearchPanel's fade-in.
        window.returnTransition = fade
        fade.duration = 300
    }


    override fun showLoading() {
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    override fun setEventZhuliList(zhuliList: ArrayList<Zhuli>) {

        // An empty result shows the empty state and a toast, yet the adapter is still installed
        // and the old rows are cleared.
        if (zhuliList.size < 1) {
            setEmptyView()
        }
        // A new LinearLayoutManager is set on every full load, which the scroll listener's cast
        // depends on.
        mRecyclerView_result.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        mRecyclerView_result.adapter = mResultAdapter
        this.zhuliList = zhuliList
        // Replaces all rows, so a refresh or a new search discards pages loaded earlier.
        mResultAdapter.repleaceData(zhuliList)
        mRefreshLayout.finishRefresh()
        dataLoaded = true
    }

    override fun setEventZhuliListMore(zhuliList: ArrayList<Zhuli>) {
        // Clears the guard so the next scroll to the end can request another page.
        isLoadingMore = false
        this.zhuliList = zhuliList
        mResultAdapter.addData(zhuliList)
    }


    override fun setEventAddTuiJianZhiShu(addTuiJianZhiShu: AddTuiJianZhiShu) {
        // The server's message is shown whatever the status is.
        showToast(this,addTuiJianZhiShu.tishi)
        // Only a status of 1 together with a remembered row updates that row's index.
        if(addTuiJianZhiShu.status == 1 && selectedPosition !=null){
            mResultAdapter.updateItemValue(addTuiJianZhiShu.zhishu,selectedPosition!!)
        }


    }

    /**
     * 显示错误信息
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed page clears the flag too, so the next scroll to the end asks for it again.
        isLoadingMore = false
        showToast(this, errorMsg)
        // Network errors get their own status view; any other code shows the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setEmptyView() {
        showToast(this, "抱歉，没有找到相匹配的内容")
        mLayoutStatusView?.showEmpty()
    }

}
