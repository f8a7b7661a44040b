package com.renmeto.renmeto.view

import com.google.android.material.tabs.TabLayout

/** The tab strip's look on the older screens: the indicator as wide as each tab's text. */
object TabLayoutStyler {
    fun style(tabLayout: TabLayout) {
        tabLayout.isTabIndicatorFullWidth = false
        tabLayout.tabMode = if (tabLayout.tabCount > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }
}
