/*
 * Shows the user's followed stars: a horizontal strip of them, a header and cover image for the
 * selected star, and a two-tab pager of fragments for that star. Login state is read from the
 * token on the application object, and an empty token leads to a toast or to LoginActivity instead
 * of any request. onStart reuses a non-empty cached star list; otherwise HotTabPresenter loads it
 * and hands it to setStarGuanzhuList. That method caches the list, shows the first star and builds
 * the pager, and a tap on a strip item rebuilds the pager for the chosen star. The presenter is
 * attached when the fragment is constructed and detached in onDestroy.
 */
package com.renmeto.renmeto.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.base.BaseFragmentStateAdapter
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.contract.HotTabContract
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.TabInfoBean
import com.renmeto.renmeto.mvp.presenter.HotTabPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.activity.LoginActivity
import com.renmeto.renmeto.ui.activity.StarActivity
import com.renmeto.renmeto.ui.adapter.StarlistHorizontalAdapter
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.common.MultipleStatusView

class HotFragment: BaseFragment(), HotTabContract.View{

    /**
     * The init block touches this lazy value, so the presenter is created along with the fragment.
     */
    private val mPresenter by lazy { HotTabPresenter() }

    private var mTitle: String? = null
    private val mTabTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<Fragment>()
    private var mViewPageAdapter: BaseFragmentStateAdapter? = null
    /**
     * Reassigned when new data arrives; the lazy adapter below takes this list only on first
     * access, and later changes reach it through setData.
     */
    private var hitemList = ArrayList<StarBean>()
    /**
     * The first access must happen while the fragment is attached, or activity!! throws; the first
     * use is in onStart or setStarGuanzhuList.
     */
    private val mStarlistHorizontalAdapter: StarlistHorizontalAdapter by lazy { StarlistHorizontalAdapter( activity!!,hitemList, R.layout.item_starlist_horizontal) }
    init {
        mPresenter.attachView(this)
    }
    override fun onStart() {
        super.onStart()
        // Assigned here as well, so this method does not depend on initView having run.
        appData = activity!!.application as MyApplication
        // With an empty token, show the login hint and stop without any request.
        if (appData.getToken() == ""){
            ToastUtils.showToast(this, "未登录，请先登录" )
            return
        }
        else if(appData.getStarList().size > 0){
            // A non-empty cached list is shown directly, with no network call.
            hitemList = appData.getStarList()
            mStarlistHorizontalAdapter.setData(hitemList)
            mStarlistHorizontalAdapter.notifyDataSetChanged()//更新数据
            view!!.findViewById<RecyclerView>(R.id.fl_recyclerView).adapter = mStarlistHorizontalAdapter
        }else{
            // Nothing is cached yet, so load the list; getUserInfo must be non-null here or the !!
            // throws.
            mPresenter.requestStarGuanzhuList(appData.getUserInfo()!!.uid,appData.getUserInfo()!!.password)
        }

    }
    /**
     * Reads the lateinit appData, so initView or onStart must have run first; without a token it
     * requests nothing, as initView has already sent the user to login.
     */
    override fun lazyLoad() {
//       各项请求数据，拿到之后展示出来
       if (appData.getToken() == "") return
       mPresenter.requestStarGuanzhuList(appData.getUserInfo()!!.uid,appData.getUserInfo()!!.password)
    }

    /**
     * Reading this before initView or onStart assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appData : MyApplication
    override fun initView() {
        appData = activity!!.application as MyApplication
        if(appData.getToken() == ""){
            // goToLogin does not return, so the rest of the view setup still runs and the
            // listeners are installed.
            this.goToLogin()
        }
        setMLayoutStatusView(view!!.findViewById(R.id.multipleStatusView))
        StatusBarUtil.darkMode(activity!!)
        StatusBarUtil.setPaddingSmart(activity!!, view!!.findViewById<Toolbar>(R.id.toolbar))
        // Opens StarActivity only when logged in; a logged-out tap goes to login instead.
        view!!.findViewById<Button>(R.id.tianjiaguazhu).setOnClickListener {
            if (appData.getToken() == ""){
                this.goToLogin()
                return@setOnClickListener
            }else{
                startActivity(Intent(activity, StarActivity::class.java))
            }
        }
        // The avatar and title react only when logged out; for a logged-in user these listeners do
        // nothing.
        view!!.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
           if (appData.getToken() == ""){
               this.goToLogin()
               return@setOnClickListener
           }
        }
        view!!.findViewById<TextView>(R.id.tv_header_title).setOnClickListener {
            if (appData.getToken() == ""){
                this.goToLogin()
                return@setOnClickListener
            }
        }
    }
    fun goToLogin(){
        ToastUtils.showToast(this, "未登录，请先登录" )
        startActivity(Intent(activity, LoginActivity::class.java))
    }
    /**
     * An empty result sends the user to StarActivity, and nothing is written to the cache in that
     * case.
     */
    override fun setStarGuanzhuList(itemList: ArrayList<StarBean>) {
        if(itemList.size <= 0){
            ToastUtils.showToast(this, "还没有关注明星，请先关注明星！" )
            startActivity(Intent(activity, StarActivity::class.java))
        }else{
            // With the list cached, a later onStart takes the cached branch and skips the request.
            appData.setStarList(itemList) //设置存储数据
            hitemList = itemList
            println(hitemList)
            println("设置结束")
            // 展示第一个明星的数据
            view!!.findViewById<TextView>(R.id.tv_header_title).text = itemList[0].screen_name
            view!!.findViewById<TextView>(R.id.tv_description).text = itemList[0].description
            // The avatar gets a circular border transform, and DiskCacheStrategy.ALL keeps both
            // the source and the transformed image on disk.
            GlideApp.with(this!!)
                    .load(itemList[0].profile_image_url?:"")
                    .centerCrop()
                    .placeholder(R.drawable.ava)
                    .transform(GlideUtils.GlideCircleTransform(activity, 2, Color.parseColor("#ccf93f3b")))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view!!.findViewById<ImageView>(R.id.iv_avatar))
            //        图片
            GlideApp.with(this!!).load(itemList[0].cover_image_phone?:"")
                    .apply(RequestOptions().centerCrop().placeholder(R.drawable.placeholder_banner))
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(view!!.findViewById<ImageView>(R.id.iv_cover))
            //        tablayout
            // 清空原数据
            mTabTitleList.clear()
            // Both lists are cleared before refilling, so a repeated response yields two tabs, not
            // four; title i labels fragment i.
            mFragmentList.clear()
            mTabTitleList.add("明星动态")
            mTabTitleList.add("明星话题")
            // The star name is read back from the header TextView just set, so both tab fragments
            // get the same name.
            mFragmentList.add(WeiboZongHeFragment.getInstance("明星动态", view!!.findViewById<TextView>(R.id.tv_header_title).text.toString()))
            mFragmentList.add(WeiboHuaTiFragment.getInstance("明星话题", view!!.findViewById<TextView>(R.id.tv_header_title).text.toString()))
            // Nested fragments use childFragmentManager, and a new adapter is built on each
            // response.
            mViewPageAdapter = BaseFragmentStateAdapter(childFragmentManager, mFragmentList, mTabTitleList)
            view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = mViewPageAdapter
            // setupWithViewPager takes the tab labels from the adapter's page titles.
            view!!.findViewById<TabLayout>(R.id.mTabLayout)
                    .setupWithViewPager(view!!.findViewById(R.id.mViewPager))
//            recyclerview
            view!!.findViewById<RecyclerView>(R.id.fl_recyclerView).layoutManager =
                    LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)

            view!!.findViewById<RecyclerView>(R.id.fl_recyclerView).adapter = mStarlistHorizontalAdapter

            // Picking a star refills the same lists in place and hands them to the existing
            // adapter.
            mStarlistHorizontalAdapter.setOnItemClickListener { starBean ->
                println(starBean.screen_name)

                view!!.findViewById<TextView>(R.id.tv_header_title).text = starBean.screen_name
                view!!.findViewById<TextView>(R.id.tv_description).text = starBean.description
                // 清空原数据
                mTabTitleList.clear()
                mFragmentList.clear()
                mTabTitleList.add("明星动态")
                mTabTitleList.add("明星话题")
                mFragmentList.add(WeiboZongHeFragment.getInstance("明星动态", view!!.findViewById<TextView>(R.id.tv_header_title).text.toString()))
                mFragmentList.add(WeiboHuaTiFragment.getInstance("明星话题", view!!.findViewById<TextView>(R.id.tv_header_title).text.toString()))
                // Clears the pager's current child views before the adapter receives the new
                // fragments.
                view!!.findViewById<ViewPager>(R.id.mViewPager).removeAllViewsInLayout()
                // mViewPageAdapter was assigned above before this listener was set, so the !!
                // holds whenever an item is tapped.
                mViewPageAdapter!!.setData(mFragmentList,mTabTitleList)
                // Each newly selected star opens on its first tab.
                view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
                // 更新图片
                GlideApp.with(this)
                        .load(starBean.profile_image_url?:"")
                        .centerCrop()
                        .placeholder(R.drawable.ava)
                        .transform(GlideUtils.GlideCircleTransform(activity, 2, Color.parseColor("#ccf93f3b")))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view!!.findViewById<ImageView>(R.id.iv_avatar))
                //        图片
                GlideApp.with(this).load(starBean.cover_image_phone?:"")
                        .apply(RequestOptions().centerCrop().placeholder(R.drawable.placeholder_banner))
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(view!!.findViewById<ImageView>(R.id.iv_cover))
            }
        }

    }

    /**
     * Loading and content states both live in the MultipleStatusView from the layout.
     */
    override fun showLoading() {
        view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView).showLoading()
    }

    override fun dismissLoading() {
        view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
    }

    /**
     * Adds one title and one RankFragment per tabList entry, in the same order, so three entries
     * give three tabs; the lists are appended to, not cleared.
     */
    override fun setTabInfo(tabInfoBean: TabInfoBean) {
        view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
//        从后台获取tab_info,添加进主页
        for(items in tabInfoBean.tabInfo.tabList){
            mTabTitleList.add(items.name)
        }
        for(items in tabInfoBean.tabInfo.tabList){
            mFragmentList.add(RankFragment.getInstance(items.apiUrl))
        }
        // These tabs use BaseFragmentAdapter, unlike the star tabs, which use
        // BaseFragmentStateAdapter.
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = BaseFragmentAdapter(childFragmentManager, mFragmentList, mTabTitleList)
        view!!.findViewById<TabLayout>(R.id.mTabLayout)
                .setupWithViewPager(view!!.findViewById(R.id.mViewPager))
        }

    override fun showError(errorMsg: String, errorCode: Int) {
        // The error message is shown to the user as a toast.
        ToastUtils.showToast(this, errorMsg)
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {
            }
            else -> {
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Paired with attachView in init, so the presenter stops holding this view once the
        // fragment is destroyed.
        mPresenter.detachView()
    }
    override fun getLayoutId() = R.layout.fragment_hot

    companion object {
        /**
         * The title is kept in mTitle, and the arguments Bundle is left empty.
         */
        fun getInstance(title: String): HotFragment {
            val fragment = HotFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }
}
