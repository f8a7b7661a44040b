/*
 * Gives the tab layout a tab's title and its selected and unselected icon ids through
 * CustomTabEntity, returning the constructor values unchanged.
 */
package com.renmeto.renmeto.tabs

import com.flyco.tablayout.listener.CustomTabEntity

class TabItem(private var title: String, private var selectedIcon: Int, private var unselectedIcon: Int) : CustomTabEntity {
        override fun getTabTitle(): String {return title}
        override fun getTabSelectedIcon(): Int {return selectedIcon}
        override fun getTabUnselectedIcon(): Int {return unselectedIcon}
    }
