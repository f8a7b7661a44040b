/*
 * Builds a one-tab video screen. initView styles the status bar and toolbar, then fills tabList
 * and fragments in step so each title sits at the same index as its DuanshipinListFragment. It
 * hands both lists to BaseFragmentAdapter and links mTabLayout to mViewPager.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.ui.fragment.DuanshipinListFragment
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler
import kotlinx.android.synthetic.main.activity_duanshipin.*

class DuanshipinActivity : BaseActivity() {
	override fun initData() {
		
	}
	
	override fun layoutId(): Int = R.layout.activity_duanshipin
	
	@SuppressLint("SetTextI18n")
	override fun initView() {
		StatusBarUtil.darkMode(this)
		StatusBarUtil.setPaddingSmart(this, toolbar)
		toolbar.setNavigationOnClickListener { finish() }
		tv_header_title.text = "视频"
		//添加TabLayout
		tabList.add("进行中")
		//添加Fragment
		fragments.add(DuanshipinListFragment.getInstance("进行中"))
		// ViewPage设置Adapter
		mViewPager.adapter = BaseFragmentAdapter(transaction, fragments, tabList)
		//TabLayout关联ViewPage
		mTabLayout.setupWithViewPager(mViewPager)
		// Styling runs after setupWithViewPager, because that call creates the tabs from the
		// adapter's titles.
		mTabLayout.let { TabLayoutStyler.style(it) }
	}
	
	override fun start() {
	}
	
	private val tabList = ArrayList<String>()
	private val fragments = ArrayList<Fragment>()
	// The fragment manager is read once, when the activity is constructed, and passed to the
	// adapter.
	val transaction: FragmentManager = supportFragmentManager
}
