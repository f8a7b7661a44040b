/*
 * Identifies the device maker from Build.MANUFACTURER, ignoring letter case.
 */
package com.renmeto.renmeto.utils.liuhai

import android.os.Build

object RomUtils {
    fun isHuawei(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true)

    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", true)
}
