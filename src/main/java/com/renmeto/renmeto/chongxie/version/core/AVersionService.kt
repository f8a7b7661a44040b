/*
 * Checks for a new version in the background. onStartCommand reads VersionParams from the start
 * Intent. A worker thread fetches requestUrl as UTF-8 text, and the main-thread Handler passes it
 * to the subclass's onResponses and then stops the service. onResponses may call showVersionDialog
 * while versionParams is still set. Retries and pending posts share the same Handler, which
 * onDestroy clears.
 */
package com.renmeto.renmeto.chongxie.version.core

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

/**
 * 版本检查服务：取回 requestUrl 的内容交给 onResponses，由子类决定是否 showVersionDialog。
 * 请求失败时隔 pauseRequestTime 秒重试（为 0 则不重试）；处理完回应后停止。
 */
abstract class AVersionService : Service() {

    protected var versionParams: VersionParams? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        versionParams = intent?.getSerializableExtra(AllenChecker.VERSION_PARAMS) as VersionParams?
        if (versionParams?.requestUrl == null) {
            stopSelf()
        } else {
            requestVersion()
        }
        // START_NOT_STICKY means a killed service is not recreated, so an interrupted check is
        // dropped rather than rerun.
        return START_NOT_STICKY
    }

    private fun requestVersion() {
        val params = versionParams ?: return
        Thread {
            try {
                val conn = URL(params.requestUrl).openConnection() as HttpURLConnection
                val body = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                handler.post {
                    onResponses(this, body)
                    stopSelf()
                }
            } catch (e: Exception) {
                // Any failure lands here, including an HTTP error status that makes inputStream
                // throw. pauseRequestTime is in seconds, so 30 retries after 30000 ms and 0
                // schedules nothing.
                if (params.pauseRequestTime > 0) handler.postDelayed({ requestVersion() }, params.pauseRequestTime * 1000)
            }
        }.start()
    }

    abstract fun onResponses(service: AVersionService?, response: String?)

    /** 打开版本弹窗：下载地址、标题、更新说明 */
    fun showVersionDialog(downloadUrl: String?, title: String?, updateMsg: String?) {
        val params = versionParams ?: return
        val intent = Intent(this, params.customDownloadActivityClass)
        intent.putExtra(AllenChecker.VERSION_PARAMS, params)
        intent.putExtra("downloadUrl", downloadUrl)
        intent.putExtra("title", title)
        intent.putExtra("text", updateMsg)
        // The context here is a Service, not an Activity, so starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
