/*
 * Serves pager fragments and titles that can be swapped out for a whole new set. It is built on
 * FragmentStatePagerAdapter, which destroys off-screen pages and keeps only their saved state.
 * setData replaces both lists and notifies the pager.
 */
package com.renmeto.renmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

/** Pager adapter whose pages (fragments with tab titles) can be replaced. */
class BaseFragmentStateAdapter(fm: FragmentManager, fragmentList: List<Fragment>, titles: List<String>?) :
    FragmentStatePagerAdapter(fm) {

    private var fragmentList: List<Fragment> = fragmentList
    private var titles: List<String>? = titles

    /**
     * The fragments and titles must line up by index; titles may be null.
     */
    fun setData(fragmentList: List<Fragment>, titles: List<String>?) {
        this.fragmentList = fragmentList
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    /**
     * POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so all
     * pages are rebuilt from the new list.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
