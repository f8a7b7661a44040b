/*
 * Detects a notch from a system property read through the hidden SystemProperties class, and lets
 * a window draw into the notch through a hidden Window method. Both calls go through reflection,
 * and every failure is swallowed.
 */
package com.renmeto.renmeto.utils.liuhai

import android.content.Context
import android.view.Window

/**
 * 小米刘海屏（Android P 以前的机型，通过系统属性与厂商接口）
 */
object XiaomiNotchUtils {
    fun hasNotch(context: Context): Boolean = try {
        val props = context.classLoader.loadClass("android.os.SystemProperties")
        // The default of 0 makes an absent property count as no notch; only the value 1 returns
        // true.
        props.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType).invoke(props, "ro.miui.notch", 0) == 1
    } catch (e: Exception) {
        false
    }

    fun setFullScreenWindowLayoutInDisplayCutout(window: Window) {
        try {
            // 0x00000100 | 0x00000200 | 0x00000400：竖屏、横屏都使用刘海区域
            Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType).invoke(window, 0x00000700)
        } catch (e: Exception) {
        }
    }
}
