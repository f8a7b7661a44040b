/*
 * Pager adapter over fixed fragments and titles. It also records which page the caller marks as
 * current.
 */
package com.renmeto.renmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器，带标题
 */
class BaseViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** 当前选中的页 */
    var currentPosition = 0
        private set

    /**
     * Records the position only; it does not change the pager's page.
     */
    fun switchTo(position: Int) {
        currentPosition = position
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * The titles list must be at least as long as the fragment list, or this throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
