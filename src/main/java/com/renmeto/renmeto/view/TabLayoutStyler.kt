/*
 * Provides a TabLayout that scrolls sideways and binds to a ViewPager, plus a static helper that
 * restyles any TabLayout by its current tab count.
 */
package com.renmeto.renmeto.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * 页签条：可横向滚动的 TabLayout，setViewPager 与 ViewPager 联动
 */
class TabLayoutStyler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    init {
        tabMode = MODE_SCROLLABLE
    }

    fun setViewPager(viewPager: ViewPager) {
        setupWithViewPager(viewPager)
    }

    companion object {
        /** 旧版页面的页签样式：指示条与文字同宽，页签多时可横向滚动 */
        fun style(tabLayout: TabLayout) {
            tabLayout.isTabIndicatorFullWidth = false
            // The tab count is read at call time, so call this after the tabs exist: five tabs
            // scroll, while four share the width in fixed mode.
            tabLayout.tabMode = if (tabLayout.tabCount > 4) MODE_SCROLLABLE else MODE_FIXED
        }
    }
}
