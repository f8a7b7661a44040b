/*
 * Draws the update prompt and the download and install steps on top of VersionDialogActivity,
 * steered by companion flags shared by every instance. Each dialog it shows is stored in
 * versionDialog, so the next step can dismiss the previous one.
 */
package com.renmeto.renmeto.activity

import androidx.appcompat.app.AlertDialog
import com.renmeto.renmeto.chongxie.version.core.VersionDialogActivity

/**
 * 应用的版本弹窗。dialogStyle 2 为应用自己的样式；isForceUpdate 时不能选择以后再说；
 * isCustomDownloading 时下载中显示进度对话框。
 */
class CustomVersionDialogActivity : VersionDialogActivity() {

    /**
     * Process-wide settings written before this activity starts; Config.setStyle writes
     * dialogStyle here.
     */
    companion object {
        var dialogStyle = 0
        var isForceUpdate = false
        var isCustomDownloading = false
        val config = Config()
    }

    /** About 页的设置方式：样式、下载完自动安装、下载时通知 */
    class Config {
        internal var installsWhenDone = true
        internal var notifies = true

        fun setStyle(style: Int) = apply { dialogStyle = style }

        fun setAutoStart(autoStart: Boolean) = apply { installsWhenDone = autoStart }

        fun setShowNotify(showNotify: Boolean) = apply { notifies = showNotify }
    }

    override fun install(file: java.io.File) {
        // Closes the download progress dialog, if one is showing, before installing.
        versionDialog?.dismiss()
        // With auto-install off, the user must tap the install button; the dialog cannot be
        // cancelled.
        if (config.installsWhenDone) {
            super.install(file)
        } else {
            versionDialog = AlertDialog.Builder(this).setMessage("下载完成").setCancelable(false)
                .setPositiveButton("安装") { _, _ -> super.install(file) }.show()
        }
    }

    override fun showVersionDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle(intent.getStringExtra("title"))
            .setMessage(intent.getStringExtra("text"))
            .setCancelable(false)
            .setPositiveButton(if (dialogStyle == 2) "马上升级" else "立即更新") { _, _ ->
                if (isCustomDownloading) {
                    // Kept in versionDialog so install() dismisses it once the download finishes.
                    versionDialog = AlertDialog.Builder(this).setMessage("正在下载…").setCancelable(false).show()
                }
                download()
            }
        // Under forced update there is no way to decline, since the dialog is also not cancelable.
        if (!isForceUpdate) {
            builder.setNegativeButton("以后再说") { _, _ -> finish() }
        }
        versionDialog = builder.show()
    }
}
