/*
 * Gathers the sharing steps used by the screens. They copy a link, save an image to MediaStore and
 * return its Uri, and check whether a package is installed. They also send images and text to a
 * fixed package, and send a web page through the WeChat SDK client kept on MyApplication.
 */
package com.renmeto.renmeto.wxapi

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.showToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * 分享：复制链接、微博（系统分享）、微信好友与朋友圈（微信 SDK）
 */
object ShareUtils {

    /** 把链接放到剪贴板 */
    fun copyLink(url: String?, context: Context?) {
        // A null context, or a service that is not a ClipboardManager, returns without copying.
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText("url", url))
    }

    /** ImageView 当前显示的图存入相册，返回其 Uri */
    fun imageViewToUri(activity: Activity, imageView: ImageView): Uri {
        return bitmapToUri(activity, imageView.drawToBitmap(Bitmap.Config.ARGB_8888))
    }

    /** Bitmap 存入相册，返回其 Uri */
    fun bitmapToUri(activity: Activity, bitmap: Bitmap): Uri {
        val path = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, null, null)
        // insertImage returns null when saving fails; parsing an empty string then still yields a
        // non-null Uri instead of throwing.
        return Uri.parse(path ?: "")
    }

    /** 是否装有某应用 */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** 以系统分享把图片与文字交给微博 */
    fun shareToWeibo(activity: Activity, uris: ArrayList<Uri>, text: String?) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.setPackage("com.sina.weibo")
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // Because the package is set, startActivity throws ActivityNotFoundException when that app
        // is not installed; isAppInstalled can be checked first.
        activity.startActivity(intent)
    }

    /** 分享网页到微信：type 为 "pyq" 时发朋友圈，否则发好友 */
    fun shareToWechat(thumb: Bitmap, url: String?, title: String?, description: String?, activity: Activity, type: String) {
        val api = (activity.application as MyApplication).wxApi
        // A null client or a missing WeChat app stops here with a toast, before any message is
        // built.
        if (api == null || !api.isWXAppInstalled) {
            activity.showToast("您手机尚未安装微信，请安装后再分享")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = if (type == "pyq") SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
