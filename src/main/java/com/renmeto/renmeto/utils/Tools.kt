/*
 * Groups unrelated helpers: pixel sizes from display metrics, storage permission requests,
 * timestamp formatting, a mobile-number check, and parsing the version XML into an UpdateInfo for
 * VersionService.
 */
package com.renmeto.renmeto.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Xml
import androidx.core.app.ActivityCompat
import com.renmeto.renmeto.service.UpdateInfo
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 工具类：屏幕尺寸、时间格式、权限、版本信息解析
 */
object Tools {

    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getTotalScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3dp at density 1.5 gives 4.5
     * + 0.5 = 5.
     */
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Float): Int = dip2px(context, dp)

    /**
     * 检查存储权限，没有则申请
     */
    fun verifyStoragePermissions(activity: Activity) {
        // Only the write permission is checked, but both permissions are requested with request
        // code 1; the answer arrives in the activity's onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1)
        }
    }

    /** 秒级时间戳转日期 */
    fun getTime(time: Int): String = showTime(time * 1000L, "yyyy-MM-dd")

    /** 毫秒时间戳转日期 */
    fun getDateToString(time: Long): String = showTime(time, "yyyy-MM-dd")

    /** 毫秒时间戳转日期时间 */
    fun getDatetimeToString(time: Long): String = showTime(time, "yyyy-MM-dd HH:mm")

    /**
     * Creates a new formatter on each call and uses the default time zone; getTime multiplies
     * seconds by 1000L, so e.g. 1,600,000,000 s does not overflow Int.
     */
    fun showTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /**
     * Requires eleven digits, a leading 1 and a second digit from 3 to 9; e.g. 13800000000
     * matches, while 12800000000 does not.
     */
    fun isMobileNO(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)

    /**
     * 解析 version.xml：versionCode、versionName、url、content
     */
    fun getUpdateInfo(input: InputStream): UpdateInfo {
        val info = UpdateInfo()
        val parser = Xml.newPullParser()
        parser.setInput(input, "utf-8")
        var type = parser.eventType
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                // Tags are matched by name at any depth. A repeated tag overwrites the earlier
                // value, unknown tags are skipped, and absent ones leave their field null.
                when (parser.name) {
                    "versionCode" -> info.versionCode = parser.nextText()
                    "versionName" -> info.versionName = parser.nextText()
                    "url" -> info.url = parser.nextText()
                    "content" -> info.content = parser.nextText()
                }
            }
            type = parser.next()
        }
        return info
    }
}
