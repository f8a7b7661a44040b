/*
 * Keeps the display metrics given to init; dip2px returns null until init has run, and after that
 * gives dp times density, rounded.
 */
package com.renmeto.renmeto.utils

import android.content.Context
import android.util.DisplayMetrics

object DisplayManager {
    private var displayMetrics: DisplayMetrics? = null

    fun init(context: Context) {
        displayMetrics = context.resources.displayMetrics
    }

    fun dip2px(dipValue: Float): Int? = displayMetrics?.let { (dipValue * it.density + 0.5f).toInt() }
}
