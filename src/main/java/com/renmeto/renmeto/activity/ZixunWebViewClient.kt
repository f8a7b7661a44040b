/*
 * Keeps link navigation inside the article WebView by loading every requested URL there and
 * reporting it handled.
 */
package com.renmeto.renmeto.activity

import android.webkit.WebView
import android.webkit.WebViewClient

class ZixunWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
        view.loadUrl(url)
        return true
    }


}
