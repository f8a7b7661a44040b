/*
 * Drives a search screen where pressing the keyboard's search key turns the trimmed text into a
 * single StarlistFragment page in mViewPager, and swaps the hot-words layout for the results
 * layout. A horizontal RecyclerView shows a StarBean list that is kept on MyApplication as
 * guanzhuList. Tapping one of its items removes that item unless it is the last one left. The
 * queding button sends the ids of that list, joined with "a", to the presenter through
 * updateGuanzhu. initView attaches the presenter and requests the list, and its callbacks refresh
 * the RecyclerView and switch multipleStatusView between loading, content and error. On Lollipop
 * and later the screen enters through a shared-element transition, then a circular reveal, then a
 * fade, and back runs the reveal in reverse before finishing.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.TargetApi
import android.graphics.Typeface
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentStateAdapter
import com.renmeto.renmeto.mvp.contract.StarActivityContract
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.presenter.StarActivityPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.StarlistHorizontalAdapter
import com.renmeto.renmeto.ui.fragment.StarlistFragment
import com.renmeto.renmeto.utils.CleanLeakUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.CircularRevealHelper
import com.renmeto.renmeto.data.bean.ResultBean
import kotlinx.android.synthetic.main.activity_star_search.*

class StarSearchActivity : BaseActivity(), StarActivityContract.View {
    // Both branches show res.tishi. Only status 1 also points appData.hitemList at the same list
    // object as guanzhuList, which is what start() displays the next time it runs.
    override fun setUpdateGuanzhuRes(res: ResultBean) {
        if(res.status==1){
            ToastUtils.showToast(this,res.tishi)
            appData.hitemList=appData.guanzhuList
        }else{
            ToastUtils.showToast(this,res.tishi)

        }
    }

    // errorMsg is not used: NETWORK_ERROR shows the no-network state, and every other code shows
    // the generic error state.
    override fun showError(errorMsg: String, errorCode: Int) {
if(errorCode==ErrorStatus.NETWORK_ERROR){
    multipleStatusView?.showNoNetwork()
}else{
    multipleStatusView?.showError()
}
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    // This is assigned in both initView and start, and reading it before either has run throws
    // UninitializedPropertyAccessException.
    lateinit var  appData:MyApplication
    // This stays true until the first setStarGuanzhuList call has set the layout manager, adapter
    // and click listener, so later calls only refresh the data.
    var isFirst=true
    // On Lollipop and later the content only appears after the transition and reveal chain
    // finishes. On older versions setUpView runs at once.
    override fun initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpEnterAnimation()
            setUpExitAnimation()
        } else {
            setUpView()
        }
    }
    // This gets reassigned to lists taken from appData, so after setStarGuanzhuList or
    // updatebottomview it is the same object as appData.guanzhuList.
    private var hitemList= ArrayList<StarBean>()
    private var uid: Long=0L
    private val mPresenter by lazy { StarActivityPresenter() }
    private  var mTextTypeface: Typeface?=null
     private  var mStarLeibieList:ArrayList<StarLeibieBean> =ArrayList()
    // The lazy adapter is built from whatever hitemList holds on first access, and later lists
    // reach it only through setData.
    private  val mStarlistHorizontalAdapter  by lazy{
        StarlistHorizontalAdapter(this,hitemList,R.layout.item_starlist_horizontal)
    }


    override fun layoutId(): Int {
        return R.layout.activity_star_search
    }
    private val tabList  = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private var keyWords: String?=null

    /**
     * Fragment管理类
     */
    val transaction = supportFragmentManager

    /** tab标签适配器  */
    private var mViewPageAdapter: BaseFragmentStateAdapter? = null

    private var mTitle: String? = null
    //查询
    fun search(keywords: String) {
        ToastUtils.showToast(this,keywords)
        // A non-empty fragments list means an earlier search already created mViewPageAdapter, and
        // the !! below depends on that.
        if (fragments!!.size > 0) {
            fragments!!.clear()
            mViewPager.removeAllViewsInLayout()
            tabList!!.add(keywords)
            fragments!!.add(StarlistFragment.getInstance(keywords,"0", keywords, "starsearch"))
            mViewPageAdapter!!.setData(fragments, tabList)
            mViewPager!!.currentItem = 0
        }else {
            tabList!!.add(keywords)
            fragments!!.add(StarlistFragment.getInstance(keywords, "0", keywords, "starsearch"))
            mViewPageAdapter = BaseFragmentStateAdapter(transaction, fragments, tabList)
            mViewPager!!.adapter = mViewPageAdapter
        }
// The results layout replaces the hot-words layout after either branch.
layout_hot_words.visibility= View.GONE
layout_content_result.visibility= View.VISIBLE
}
    override fun initView() {
        tv_title_tip.typeface = mTextTypeface
        tv_hot_search_words.typeface = mTextTypeface
        //取消监听
        tv_cancel.setOnClickListener {
            onBackPressed()
        }

        //输入监听
        et_search_view.setOnEditorActionListener { _, actionId, _ ->

            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {//搜索
                    closeSoftKeyboard()
                    keyWords = et_search_view.text.toString().trim()
                    // Because the text is trimmed first, input made only of spaces counts as empty
                    // and shows the toast instead of searching.
                    if (keyWords.isNullOrEmpty()) {
                        ToastUtils.showToast(this, "请输入你感兴趣的关键词")
                    } else {
                        search(keyWords!!)
                    }

                }
            }
            return@setOnEditorActionListener false
        }
        // appData and uid are set before the requests below because those requests send uid and
        // the password. userInfo!! throws if there is no user.
        appData = (application as MyApplication)
        uid= appData.userInfo!!.uid
        // The view is attached before any request is made, so the presenter has a view to call
        // back.
        mPresenter?.attachView(this@StarSearchActivity)
        mPresenter.getStarLeibieData()
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mPresenter.requestStarGuanzhuList(uid,appData.userInfo!!.password)
       // The ids are joined with "a" and no leading separator, so ids 3, 7 and 9 give "3a7a9". An
       // empty list sends "".
       queding.setOnClickListener(View.OnClickListener { it ->
            var guanzhu_res=""
           for ( star in appData.guanzhuList){
if(guanzhu_res==""){
    guanzhu_res= """${star.id}"""
}else{
   guanzhu_res += "a"+star.id
}
            }
           mPresenter.updateGuanzhu(guanzhu_res,uid,appData.userInfo!!.password)
        })
    }

    override fun start() {
       appData = (application as MyApplication)
       // An empty loginType only shows a toast, and hitemList and the RecyclerView stay untouched.
       if(appData!!.loginType==""){
           ToastUtils.showToast(this,"您还没有登录哦！")
       }else{
           uid= appData.userInfo!!.uid
           // The adapter is only given the application's list and attached when that list has
           // items.
           if(appData.hitemList!!.size>0){
               hitemList= appData.hitemList!!
               mStarlistHorizontalAdapter!!.setData(hitemList!!)
               mStarlistHorizontalAdapter!!.notifyDataSetChanged()
               fl_recyclerView.adapter=mStarlistHorizontalAdapter!!
           }

       }

    }
    // This re-reads guanzhuList and reattaches the adapter. An empty list leaves the old rows on
    // screen. It is called after a tap removes an item and on every setStarGuanzhuList call after
    // the first.
    fun  updatebottomview(){
        if(appData!!.guanzhuList!!.size>0){
            hitemList= appData.guanzhuList!!
            mStarlistHorizontalAdapter!!.setData(hitemList!!)
            mStarlistHorizontalAdapter!!.notifyDataSetChanged()
            fl_recyclerView.adapter=mStarlistHorizontalAdapter!!
        }
    }
    override fun setStarGuanzhuList(itemList: ArrayList<StarBean>) {
        println("设置：hitemlist")
        hitemList=itemList
        println(hitemList)
        println("设置结束")
       // Kept on the application as the followed list, which the list's labels and queding read.
       appData.guanzhuList=hitemList
       // The horizontal layout manager and tap listener are set only on the first call.
       if(isFirst){
           fl_recyclerView.layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)  //一定要有
           //recycleview初始化
fl_recyclerView.adapter=mStarlistHorizontalAdapter!!
           // Only a star already in guanzhuList is handled, and it is removed only while more than
           // one is left. With a size of 2, one tap leaves 1, and the next tap only shows a toast.
           mStarlistHorizontalAdapter.setOnTagItemClickListener { star: StarBean ->
                   if(appData.guanzhuList!!.contains(star)){
                       if(appData.guanzhuList!!.size>1){
                           appData.guanzhuList!!.remove(star)
                           updatebottomview()
                       }else{
                           ToastUtils.showToast(this@StarSearchActivity,"至少要关注一个明星哦")

                       }

                   }
           }
           isFirst=false
       }else{
           updatebottomview()
       }

    }

    override fun showStarLeibie(starleibieList: ArrayList<StarLeibieBean>) {

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpExitAnimation() {
        val fade = Fade()
        // A 300 ms fade is set as the window's return transition.
        window.returnTransition = fade
        fade.duration = 300
    }

    /**
     * 设置活动转场动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setUpEnterAnimation() {
        // The listener removes itself when the transition ends, so animateRevealShow runs once for
        // this transition.
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.arc_motion)
        window.sharedElementEnterTransition = transition
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            override fun onTransitionEnd(transition: Transition) {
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

    // This is the last entry step on both paths: it fades rel_container in over 300 ms, makes it
    // visible and opens the keyboard on et_search_view.
    private fun setUpView() {
        val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        animation.duration = 300
        rel_container!!.startAnimation(animation)
        rel_container!!.visibility = View.VISIBLE
        openKeyBord(et_search_view!!, applicationContext)

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun animateRevealShow() {
        // Half of fab_circle's width is passed to the helper, and setUpView runs once the helper
        // reports onRevealShow.
        CircularRevealHelper.show(this, rel_frame!!, fab_circle!!.width / 2, R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
            override fun onRevealShow() {
                setUpView()
            }

            override fun onRevealHide() {

            }
        })
    }

    // tv_cancel also calls this. On Lollipop and later the real back handling waits for
    // onRevealHide.
    override  fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CircularRevealHelper.hide(this, rel_frame!!, fab_circle!!.width / 2, R.color.backgroundColor, object : CircularRevealHelper.RevealListener {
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

    // Closes the keyboard first, then lets the default back handling finish the activity.
    private fun defaultBackPressed() {
        closeSoftKeyboard()
        super.onBackPressed()
    }

    override fun onDestroy() {
        //修复输入法失焦离开 调用close hide 等方法导致的内存泄漏
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        // The presenter is detached after super.onDestroy, and then the typeface reference is
        // dropped.
        mPresenter.detachView()
        mTextTypeface = null
    }

    // Both the search action and defaultBackPressed call this to hide the keyboard for
    // et_search_view.
    fun closeSoftKeyboard() {
        closeKeyBord(et_search_view, applicationContext)
    }
}
