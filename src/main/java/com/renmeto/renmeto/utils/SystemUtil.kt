/*
 * Returns the default locale's language code and the device's Android release, model and brand
 * strings from Build.
 */
package com.renmeto.renmeto.utils

import android.os.Build
import java.util.Locale

/**
 * 手机系统信息
 */
object SystemUtil {
    fun getSystemLanguage(): String = Locale.getDefault().language

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getSystemModel(): String = Build.MODEL

    fun getDeviceBrand(): String = Build.BRAND
}
