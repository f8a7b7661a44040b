/*
 * Shows event lists in two tabs, 进行中 and 已结束, each an EventListFragment given its title and a key
 * (jinxing or jieshu). initView fills tabList and fragments in the same order and hands both to
 * BaseFragmentAdapter on mViewPager. It then links mTabLayout to the pager before styling it.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment

import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.ui.fragment.EventListFragment
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_event.*

class EventActivity : BaseActivity() {

    private val tabList = ArrayList<String>()

    private val fragments = ArrayList<Fragment>()

    // Holds the support FragmentManager despite its name. It is passed to the adapter.
    val transaction = supportFragmentManager


    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        tv_header_title.text = "视频"

        tabList.add("进行中")
        tabList.add("已结束")


        fragments.add(EventListFragment.getInstance("进行中", "jinxing"))
        fragments.add(EventListFragment.getInstance("已结束", "jieshu"))

        mViewPager.adapter = BaseFragmentAdapter(transaction, fragments, tabList)

        mTabLayout.setupWithViewPager(mViewPager)

        // Styling runs after setupWithViewPager, which creates the tabs from the adapter.
        TabLayoutStyler.style(mTabLayout)

    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun layoutId(): Int = R.layout.activity_event

}
