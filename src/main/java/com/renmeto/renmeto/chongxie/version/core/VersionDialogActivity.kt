/*
 * Shows the update prompt built from the extras that AVersionService.showVersionDialog puts in, or
 * downloads at once when silent download is on. download fetches on a worker thread and returns to
 * the UI thread to install or report failure. install hands the file to the system installer and
 * closes this activity.
 */
package com.renmeto.renmeto.chongxie.version.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 版本弹窗：显示标题和更新说明；确认后下载安装包并交给系统安装
 */
open class VersionDialogActivity : AppCompatActivity() {

    protected var downloadUrl: String? = null
    protected var versionParams: VersionParams? = null
    var versionDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadUrl = intent.getStringExtra("downloadUrl")
        // A missing params extra reads as null, which counts as not silent, so the dialog is
        // shown.
        versionParams = intent.getSerializableExtra(AllenChecker.VERSION_PARAMS) as VersionParams?
        if (versionParams?.isSilentDownload == true) download() else showVersionDialog()
    }

    open fun showVersionDialog() {
        // Not cancelable, so only the two buttons close it: one downloads, the other finishes the
        // activity.
        versionDialog = AlertDialog.Builder(this)
            .setTitle(intent.getStringExtra("title"))
            .setMessage(intent.getStringExtra("text"))
            .setPositiveButton("立即更新") { _, _ -> download() }
            .setNegativeButton("以后再说") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /** 下载到应用的下载目录；已下载过且不要求重下时直接安装 */
    fun download() {
        val url = downloadUrl ?: return
        // The name is the URL's last path segment, for example v2.apk from a URL ending in
        // /app/v2.apk, so the same URL always maps to the same file. update.apk is used when there
        // is no segment.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).lastPathSegment ?: "update.apk")
        if (file.exists() && versionParams?.isForceRedownload != true) {
            install(file)
            return
        }
        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                runOnUiThread { install(file) }
            } catch (e: Exception) {
                // Removing the partial file keeps a later call from passing the exists check and
                // installing a truncated package.
                file.delete()
                runOnUiThread { onDownloadFailed() }
            }
        }.start()
    }

    open fun onDownloadFailed() {
        finish()
    }

    open fun install(file: File) {
        // The authority must equal that of a FileProvider declared for this package. The read
        // grant lets the installer open the content URI.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
