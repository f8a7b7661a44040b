/*
 * Handles the update-check response. Tools.getUpdateInfo parses the XML text, and its versionCode
 * is compared with the installed one. If the XML version is newer, showVersionDialog from
 * AVersionService is called with the download url, a title and the release notes; otherwise a
 * toast says the app is current.
 */
package com.renmeto.renmeto.service

import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.renmeto.renmeto.chongxie.version.core.AVersionService
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.Tools
import java.io.ByteArrayInputStream
import java.nio.charset.Charset

/**
 * 关于页的手动检查更新：有新版本时弹窗，已是最新时提示
 */
class VersionService : AVersionService() {

    /***
     * 获取当前版本号
     */
    fun getVersionCode(): Int {
        val packInfo = packageManager.getPackageInfo(packageName, 0)
        return packInfo.versionCode
    }

    /***
     * 获取当前版本名
     */
    fun getVersionName(): String {
        val packInfo = packageManager.getPackageInfo(packageName, 0)
        return packInfo.versionName
    }

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onResponses(service: AVersionService?, response: String?) {
        Log.e("读取到xml", response ?: "")
        // The pull parser reads from a stream, so the response text is wrapped as bytes.
        val `is` = ByteArrayInputStream(response?.toByteArray(Charset.defaultCharset()))
        val updateInfo = Tools.getUpdateInfo(`is`)
        val versionCode = updateInfo?.versionCode
        // A missing or non-numeric versionCode counts as 0 and so never triggers the dialog; e.g.
        // "12" against installed 11 shows the dialog, while "11" shows the toast.
        if ((versionCode?.toIntOrNull() ?: 0) > getVersionCode()) {
            val title = "检测到新版本:" + updateInfo!!.versionName
            val content = updateInfo.content + "\n\n" + "当前版本：" + getVersionName()
            showVersionDialog(updateInfo.url, title, content)
        } else {
            applicationContext.showToast("当前已是最新版本")
        }
    }
}
