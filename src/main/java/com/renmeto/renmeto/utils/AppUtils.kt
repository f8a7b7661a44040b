package com.renmeto.renmeto.utils

import android.content.Context

/** The app's own package facts. */
object AppUtils {
    /** The version name of the installed app, "" when it cannot be read. */
    fun getVerName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
}
