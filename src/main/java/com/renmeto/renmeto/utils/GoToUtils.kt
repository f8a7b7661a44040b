/*
 * Opens WebLiuLanActivity with a page URL plus the image, title and description it uses; for a
 * banner, its url, pic, title and description fill those extras in that order.
 */
package com.renmeto.renmeto.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renmeto.renmeto.activity.WebLiuLanActivity
import com.renmeto.renmeto.bean.BannerBean

/**
 * 打开内置浏览器
 */
object GoToUtils {

    fun goToWebLiuLanActivity(context: Context, webUrl: String, logUrl: String, shareTitle: String, shareInfo: String) {
        val intent = Intent(context, WebLiuLanActivity::class.java)
        intent.putExtra("url", webUrl)
        intent.putExtra("imageUrl", logUrl)
        intent.putExtra("title", shareTitle)
        // The same shareTitle is sent under both the title and sharetitle keys.
        intent.putExtra("sharetitle", shareTitle)
        intent.putExtra("description", shareInfo)
        context.startActivity(intent)
    }

    /** 广告图点击：打开广告的链接 */
    fun goToWebliulanqi(activity: Activity, banner: BannerBean?) {
        // A null banner opens nothing.
        if (banner == null) return
        goToWebLiuLanActivity(activity, banner.url, banner.pic, banner.title, banner.description)
    }
}
