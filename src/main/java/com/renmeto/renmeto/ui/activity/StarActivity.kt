/*
 * Lets the user review and submit which stars they follow. Categories from the presenter become
 * tabs, each backed by a StarlistFragment page, and the followed stars show in a horizontal strip
 * at the bottom. initView attaches the presenter and requests both lists, and the presenter
 * answers through showStarLeibie and setStarGuanzhuList. The followed list is kept in
 * appData.guanzhuList on MyApplication, so the strip's click handler and this screen edit that one
 * shared list. Confirming sends the joined ids, and after a successful reply appData.hitemList
 * refers to the same list, which start() later shows.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.mvp.contract.StarActivityContract
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.presenter.StarActivityPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.StarlistHorizontalAdapter
import com.renmeto.renmeto.ui.fragment.StarlistFragment
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler
import kotlinx.android.synthetic.main.activity_star.*

class StarActivity : BaseActivity(), StarActivityContract.View{
    // Assigned in both initView and start, and read by updatebottomview, so reading it before
    // either runs throws.
    lateinit var appData: MyApplication
    private var mTitle: String? = null
    private var uid : Long = 0
    // Stays true until the first setStarGuanzhuList call, so the layout manager and item click
    // handler are installed only once.
    var isFirst = true
    // Rebound to list objects from the presenter or appData rather than filled in place.
    private var hitemList = ArrayList<StarBean>()
    private val mPresenter by lazy { StarActivityPresenter()}
    private var mStarLeibieList = ArrayList<StarLeibieBean>()//明星类别列表

    override fun initData() {
    }

    // Built on first access, capturing whatever hitemList refers to at that moment.
    private val mStarlistHorizontalAdapter by lazy { StarlistHorizontalAdapter(this, hitemList, R.layout.item_starlist_horizontal) }      //下侧明星列表

    override fun layoutId(): Int {
        return R.layout.activity_star
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {
        appData = application as MyApplication
        uid = appData.userInfo!!.uid
        mPresenter.attachView(this)
        mPresenter.getStarLeibieData()
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_header_title.text = "明星"
        iv_search.setOnClickListener {
            openSearchActivity()
        }
        // The user's stored password is sent along with the uid to fetch the followed list.
        mPresenter.requestStarGuanzhuList(uid, appData.userInfo!!.password)//设置关注列表
        queding.setOnClickListener {
            //拼接关注的明星id（以"a"分隔）并提交
            var ids = ""
            for (starItem in appData.guanzhuList){
                // For followed ids 3, 7 and 12 this yields "3a7a12"; an empty list leaves ids as
                // "" and that is still submitted.
                ids = if(ids == ""){
                    "" + starItem.id
                }else{
                    ids + "a" + starItem.id
                }
            }
            mPresenter.updateGuanzhu(ids,uid,appData.userInfo!!.password)
        }
    }
    // FragmentManager handed to BaseFragmentAdapter for the category pages.
    val transaction = supportFragmentManager
    private fun openSearchActivity() {
        // This screen closes before search opens, so going back from search does not return here.
        finish()
        // From API 21 the search icon is shared into the next screen through its transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, iv_search, iv_search.transitionName)
            startActivity(Intent(this@StarActivity, StarSearchActivity::class.java),
                    options.toBundle())
        } else {
            startActivity(Intent(this@StarActivity, StarSearchActivity::class.java))
        }
    }
    override fun start() {
        appData = application as MyApplication
        // An empty login type means the user is not logged in. The saved list is then not loaded.
        if( appData.loginType.orEmpty() =="")
        {
            ToastUtils.showToast(this,"您还没有登录哦！")
        }else{
            uid = appData.userInfo!!.uid
            // Only a non-empty saved list replaces the strip; otherwise it keeps what
            // setStarGuanzhuList put there.
            if (appData.hitemList.size>0){
                hitemList = appData.hitemList
                mStarlistHorizontalAdapter.setData(hitemList)
                mStarlistHorizontalAdapter.notifyDataSetChanged()
                fl_recyclerView.adapter = mStarlistHorizontalAdapter
            }
        }
    }

    // Redraws the bottom strip from the shared followed list; an empty list leaves the previous
    // items showing.
    fun updatebottomview(){
        if (appData.guanzhuList.size>0){
            hitemList = appData.guanzhuList
            mStarlistHorizontalAdapter.setData(hitemList)
            mStarlistHorizontalAdapter.notifyDataSetChanged()
            fl_recyclerView.adapter = mStarlistHorizontalAdapter
        }
    }
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun showStarLeibie(starleibieList: ArrayList<StarLeibieBean>) {
        println("shu:"+starleibieList.size)
        mStarLeibieList = starleibieList
        println("shu2:"+mStarLeibieList.size)
        println("shu3:"+mStarLeibieList.size)

        // Each category adds one tab title and one fragment at the same index, keeping both lists
        // aligned for the adapter.
        for (starLeibie in mStarLeibieList){
            tabList.add(starLeibie.name)
            fragments.add(StarlistFragment.getInstance(starLeibie.name,""+starLeibie.id,"","star"))
        }
        //给ViewPager设置默认的Fragment
        mViewPager.adapter = BaseFragmentAdapter(transaction, fragments, tabList)

        //mTabLayout和mViewPager产生关联
        mTabLayout.post {
            // Posted so the tabs are linked after the pager adapter is set and the layout has run.
            mTabLayout.setupWithViewPager(mViewPager)
        }
        TabLayoutStyler.style(mTabLayout)
    }
    override fun showError(errorMsg: String, status: Int) {
        ToastUtils.showToast(this,errorMsg)
        // Network failures show the no-network view; any other status shows the generic error
        // view.
        if (status == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }
    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun setStarGuanzhuList(itemList: ArrayList<StarBean>) {
        println("设置：hitemlist")
        hitemList = itemList
        println(hitemList)
        println("设置结束")
        // From here the adapter data and the app-wide followed list are the same object.
        appData.guanzhuList = hitemList

        if(isFirst){
            //展示横向列表
            fl_recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            fl_recyclerView.adapter = mStarlistHorizontalAdapter
            mStarlistHorizontalAdapter.setOnTagItemClickListener {
                // Unfollows only when at least one star would remain: with two followed, a tap
                // leaves one; with one, only a toast shows.
                if (appData.guanzhuList.contains(it)){
                    if (appData.guanzhuList.size > 1){
                    appData.guanzhuList.remove(it)
                        updatebottomview()
                    }
                    else{
                        ToastUtils.showToast(this,"至少要关注一个明星哦")
                    }
                }

            }
            isFirst = false
        }else{
            updatebottomview()
        }
    }

    override fun setUpdateGuanzhuRes(res: ResultBean) {
        // Status 1 means success; the server message is shown either way, but only success marks
        // the followed list as saved.
        if(res.status == 1){
            //关注成功
            ToastUtils.showToast(this,res.tishi)
            appData.hitemList = appData.guanzhuList
        }else{
            ToastUtils.showToast(this,res.tishi)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached on destroy so presenter callbacks no longer reach this view.
        mPresenter.detachView()
    }
}
