/*
 * Reads the app's own version name from the package manager; a null name or a failed package
 * lookup gives an empty string.
 */
package com.renmeto.renmeto.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 应用自身的信息
 */
object AppUtils {
    /** 版本名，取不到时为空串 */
    fun getVerName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
