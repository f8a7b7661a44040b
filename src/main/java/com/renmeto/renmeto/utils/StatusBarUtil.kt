/*
 * Sets the status bar color, switches its icons between dark and light, and pushes a view down by
 * the status bar height.
 */
package com.renmeto.renmeto.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 状态栏：深色图标模式、颜色，以及给标题栏留出状态栏高度
 */
object StatusBarUtil {

    fun darkMode(activity: Activity) {
        darkMode(activity, true)
    }

    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // Only the light-status-bar flag is set or cleared; other visibility flags are kept.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun setStatusBarMode(activity: Activity, dark: Boolean, colorId: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorId)
        darkMode(activity, dark)
    }

    /** 给 view 顶部加上状态栏的高度 */
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only a fixed height grows; match_parent and wrap_content are negative and stay as they
        // are. E.g. a 48px bar under a 24px status bar becomes 72px tall with 24px more top
        // padding. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += height
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
