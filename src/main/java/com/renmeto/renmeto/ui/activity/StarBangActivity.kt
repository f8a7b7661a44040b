/*
 * Shows a star ranking screen as swipeable tabs, each tab backed by a StarlistFragment. initView
 * attaches the presenter and builds a pager with one fixed tab. start asks the presenter for the
 * categories, and showStarLeibie appends one tab per category and rebuilds the pager adapter from
 * the shared tabList and fragments lists. Loading and error callbacks switch multipleStatusView
 * between states, and onDestroy detaches the presenter.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.mvp.contract.StarLeibieContract
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.presenter.StarLeibiePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.fragment.StarlistFragment
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler
import kotlinx.android.synthetic.main.activity_star_bang.*

import java.util.ArrayList

class StarBangActivity : BaseActivity(), StarLeibieContract.View {
    private var mTitle: String? = null

    private val mPresenter by lazy {
        StarLeibiePresenter()
    }
    /**
     * Holds the category list last passed to showStarLeibie; it is only read by the tab loop
     * there.
     */
    private var mStarLeibieList: ArrayList<StarLeibieBean> = arrayListOf<StarLeibieBean>();

    override fun layoutId(): Int {
        return R.layout.activity_star_bang
    }

    override fun initData() {
    }

    /**
     * tabList and fragments are parallel lists: the title at index i labels the fragment at index
     * i, so entries must always be added to both in pairs.
     */
    private val tabList = arrayListOf<String>()

    private val fragments = arrayListOf<Fragment>()
    val transaction: FragmentManager = supportFragmentManager;

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mPresenter.attachView(this)


        tabList.add("粉丝榜")
        // The fixed first tab passes id "0"; the category tabs added later pass their own id with
        // the same trailing "starbang" argument.
        fragments.add(StarlistFragment.getInstance("粉丝榜", "0", "", "starbang"));

        mViewPager.adapter = BaseFragmentAdapter(
                transaction,
                fragments, tabList
        )

        // setupWithViewPager is posted to the TabLayout's message queue, so it runs after this
        // method returns and after the style call below.
        mTabLayout.post { mTabLayout.setupWithViewPager(mViewPager) }
        TabLayoutStyler.style(mTabLayout)

        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val mTitle = "星榜"
        tv_header_title.text = mTitle
        iv_search.setOnClickListener {
            openSearchActivity()
        }


    }

    override fun start() {
        mPresenter.getStarLeibieData()
    }


    private fun openSearchActivity() {
        // On API 21 and up, the search icon is shared with StarSearchActivity through its
        // transitionName to animate a scene transition; older devices just start the activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    iv_search,
                    iv_search.transitionName)
            startActivity(Intent(this, StarSearchActivity::class.java),
                    transitionActivityOptions.toBundle())
        } else {
            startActivity(Intent(this, StarSearchActivity::class.java))

        }
    }

    override fun showStarLeibie(starleibieList: ArrayList<StarLeibieBean>) {
        println("shu:" + starleibieList.size)
        mStarLeibieList = starleibieList;
        println("shu2:" + mStarLeibieList.size)

        println("shu3:" + mStarLeibieList.size)



        // Categories are appended after the fixed first tab, so two categories give three tabs
        // with the fixed one at index 0; the lists are not cleared here.
        for (starData in mStarLeibieList) {

            tabList.add(starData.name)
            fragments.add(StarlistFragment.getInstance(starData.name, starData.id.toString() + "", "", "starbang"))
        }

        // A new adapter is set rather than notifying the old one, so the pager picks up the grown
        // lists.
        mViewPager.adapter = BaseFragmentAdapter(
                transaction,
                fragments, tabList
        )


        mTabLayout.post { mTabLayout.setupWithViewPager(mViewPager) }
        TabLayoutStyler.style(mTabLayout)


    }


    override fun showError(errorMsg: String, code: Int) {
        ToastUtils.show(this, errorMsg)


        // After the toast, a network failure shows the no-network state and any other code shows
        // the generic error state.
        if (code == ErrorStatus.NETWORK_ERROR) {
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

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
