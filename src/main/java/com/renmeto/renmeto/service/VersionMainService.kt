/*
 * Checks for app updates. AVersionService passes the server's response string to onResponses,
 * which parses it with Tools.getUpdateInfo and compares the remote version code with the installed
 * one. Only a strictly higher remote code leads to showVersionDialog, with the download url, a
 * title and text that names the current version.
 */
package com.renmeto.renmeto.service

import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.renmeto.renmeto.R
import com.renmeto.renmeto.chongxie.version.core.AVersionService
import com.renmeto.renmeto.utils.Tools
import java.io.ByteArrayInputStream
import java.nio.charset.Charset

class VersionMainService : AVersionService() {

    private var updateInfo: UpdateInfo? = null

    /***
     * 获取当前版本号
     */
    fun getVersionCode(): Int {
        // Both helpers read the installed package info; versionCode is the integer build number
        // used in the comparison below.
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
        Log.e("读取到xml",response)
        // The response text is encoded with the platform default charset before parsing.
        val `is` = ByteArrayInputStream(response?.toByteArray(Charset.defaultCharset()))

        updateInfo = Tools.getUpdateInfo(`is`)

        var versionCode=updateInfo?.versionCode

        // The codes are compared as text first, then as numbers. A remote "12" against a local 10
        // differs, and since 12 > 10 the dialog is shown; a remote "9" shows nothing. A null code
        // becomes 0 and never shows the dialog.
        if (versionCode.equals(getVersionCode().toString())) {
            Log.e("版本号相同", versionCode.toString())
        } else {
            if ((versionCode?.toInt() ?: 0) > getVersionCode()) {
                Log.e("版本号不相同 ", updateInfo!!.versionCode+"localVersion"+getVersionName())
                // Only on Android 8.0 and above does the message include the install tip from the
                // string resources.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    var url =updateInfo?.url
                    var title="检测到新版本:"+updateInfo!!.versionName
                    var content=updateInfo?.content+"\n\n"+"当前版本："+getVersionName()+
                    "\n\n"+application.getString(R.string.update_install_tip)

                    showVersionDialog(url,title,content)
                }else{
                    var url =updateInfo?.url
                    var title="检测到新版本:"+updateInfo!!.versionName
                    var content=updateInfo?.content+"\n\n"+"当前版本："+getVersionName()

                    showVersionDialog(url,title,content)
                }
            }
        }
    }


}
