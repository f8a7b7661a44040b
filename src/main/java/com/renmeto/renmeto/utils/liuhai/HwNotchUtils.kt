/*
 * Detects a notch through the vendor's HwNotchSizeUtil class and marks a window to lay out into
 * the notch through its LayoutParamsEx class. Both classes are reached by reflection, so the code
 * still loads on devices that lack them. Any failure reads as no notch, or leaves the window
 * untouched.
 */
package com.renmeto.renmeto.utils.liuhai

import android.content.Context
import android.view.Window

/**
 * 华为刘海屏（Android P 以前的机型，通过厂商接口）
 */
object HwNotchUtils {
    private const val FLAG_NOTCH_SUPPORT = 0x00010000

    fun hasNotch(context: Context): Boolean = try {
        val util = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        util.getMethod("hasNotchInScreen").invoke(util) as Boolean
    } catch (e: Exception) {
        false
    }

    fun setFullScreenWindowLayoutInDisplayCutout(window: Window) {
        try {
            val lpClass = Class.forName("com.huawei.android.view.LayoutParamsEx")
            val ex = lpClass.getConstructor(android.view.WindowManager.LayoutParams::class.java).newInstance(window.attributes)
            lpClass.getMethod("addHwFlags", Int::class.javaPrimitiveType).invoke(ex, FLAG_NOTCH_SUPPORT)
        } catch (e: Exception) {
        }
    }
}
