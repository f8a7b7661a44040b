/*
 * Builds a one-tab community screen: initView darkens the status bar, pads the toolbar, makes its
 * navigation button close the activity, then pairs one title with one ShequListFragment and hands
 * both lists to BaseFragmentAdapter for the ViewPager, whose tabs the TabLayout then mirrors.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.ui.fragment.ShequListFragment
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler
import kotlinx.android.synthetic.main.activity_shequ.*

class ShequActivity : BaseActivity() {
    // Titles stay index-aligned with fragments, so add to both lists together.
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    val transaction: FragmentManager = supportFragmentManager

    override fun layoutId(): Int {
        return R.layout.activity_shequ
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        //设置状态栏颜色
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        tv_header_title.text = "社区"
        tabList.add("社区")
        fragments.add(ShequListFragment.getInstance("社区"))
        mViewPager.adapter = BaseFragmentAdapter(transaction, fragments, tabList)
        // Linked after the adapter is set, so the tab strip is built from it.
        mTabLayout.setupWithViewPager(mViewPager)
        TabLayoutStyler.style(mTabLayout)
    }

    override fun initData() {
    }

    override fun start() {
    }
}
