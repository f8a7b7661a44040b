/*
 * Serves a fixed list of fragments as pager pages; titles are optional and looked up by the same
 * index.
 */
package com.renmeto.renmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pager adapter over fixed fragments with their tab titles. */
class BaseFragmentAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>, private val titles: List<String>?) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    /**
     * A null title list, or one shorter than the fragments, gives a null title instead of
     * throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
