package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu

import com.bumptech.glide.Glide
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MainActivity
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import kotlinx.android.synthetic.main.activity_web_liulan.*

import java.net.URISyntaxException

class WebLiuLanActivity : BaseActivity() {
    lateinit var webview: WebView
    private var url: String? = null
    /**
     * Copy of url taken before the fenxiang markers are added, so shared links never carry them.
     */
    private var shareUrl: String? = null
    private var imageUrl: String? = null
    private var title: String? = null
    private var shareTitle: String? = null
    private var description: String? = null
    /**
     * Taken from the qdtz extra; when true, the toolbar arrow starts MainActivity instead of
     * finishing.
     */
    var isReturnToMain = false

    /**
     * Assigned in initView; its wxApi sends every share request, so sharing must not happen before
     * initView.
     */
    lateinit var appData: MyApplication
    /**
     * Holds the latest share request and is replaced on every menu choice.
     */
    lateinit var req: SendMessageToWX.Req

    val mode = arrayOf("menumk" ,"menumk")
    //定义变量
    lateinit var popupMenu: PopupMenu
    /**
     * Both menu fields are rebuilt on each showShareMenu call, so no menu state survives between
     * opens.
     */
    lateinit var menu: Menu
    /**
     * Set in initView and used by the URL handler's package query and the chat-share toast.
     */
    lateinit var context: Context

    override fun layoutId() = R.layout.activity_web_liulan

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        context = this@WebLiuLanActivity

        toolbar.setNavigationOnClickListener {
            if(isReturnToMain){
                val intent = Intent(this@WebLiuLanActivity, MainActivity::class.java)
                startActivity(intent)
            }else{
                finish()
            }
        }

        //分享按钮
        btnShare.setOnClickListener{
            showShareMenu()
        }

        if(intent.getSerializableExtra(IntentKeys.getTiaoZhuanUrlKey()) != null){
            url = intent.getSerializableExtra(IntentKeys.getTiaoZhuanUrlKey()) as String
        }
        // Read after the jump-URL key, so when both extras are present the plain "url" extra wins.
        if(intent.getSerializableExtra("url") != null){
            url = intent.getSerializableExtra("url") as String
        }
        if(intent.getSerializableExtra("qdtz") != null){
            isReturnToMain = intent.getSerializableExtra("qdtz") as Boolean
        }
        appData = application as MyApplication

        // Only warns: the page is still loaded with that value.
        if (url == "" || url == "#") {
            showToast(this, "网址为空或#")
        }
        shareUrl = url
        // shareUrl equals url here, so either form of this address is matched. Only url is sent to
        // the root with fenxiang=partnerapp, and shareUrl keeps the plain address.
        if(shareUrl == "http://ayx.partner.example" || url == "http://ayx.partner.example/"){
           url = "http://ayx.partner.example/?fenxiang=partnerapp"
        }

        //增加识别标识  识别为app分享
        if(url!!.contains("www.partner.example/index.php/Event/Index/view/id")) {
            url = "$url?fenxiang=app"
        }
        /**分享相关*/
        if(intent.getSerializableExtra("imageUrl") != null){
            imageUrl = intent.getSerializableExtra("imageUrl") as String
        }
        // A null or empty imageUrl falls back to the default avatar. Whatever tmpIv shows later
        // becomes the share thumbnail.
        if(imageUrl != ""){
            if (!imageUrl.isNullOrEmpty()) {
                Glide.with(this@WebLiuLanActivity).load(imageUrl).into(tmpIv)
            } else {
                Glide.with(this@WebLiuLanActivity).load(R.drawable.default_avatar).into(tmpIv)
            }
        } else{
            Glide.with(this@WebLiuLanActivity).load(R.drawable.default_avatar).into(tmpIv)
        }

        // title feeds the header and the Moments share, while shareTitle feeds the chat share;
        // both fall back to the same app name.
        if(intent.getSerializableExtra("title") != null){
            title = intent.getSerializableExtra("title") as String
        }else{
            title = "示例应用"
        }

        if(intent.getSerializableExtra("sharetitle") != null){
            shareTitle = intent.getSerializableExtra("sharetitle") as String
        }else{
            shareTitle = "示例应用"
        }

        if(intent.getSerializableExtra("description") != null){
            description = intent.getSerializableExtra("description") as String
        }

        tv_header_title.text = title
        webview = findViewById(R.id.webView)
        webview.settings.pluginState = WebSettings.PluginState.ON
        webview.settings.allowFileAccess = true//设置可以访问文件
        webview.settings.javaScriptEnabled = true//支持js
        webview.settings.domStorageEnabled = true
        webview.settings.useWideViewPort = true//将图片调整到适合webView的大小
        webview.settings.loadWithOverviewMode = true// 缩放至屏幕的大小
        webview.settings.setSupportZoom(true)//支持缩放
        webview.settings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
        // Mixed content mode exists only from Lollipop. Always-allow lets https pages pull http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        //缓存
        webview.settings.databaseEnabled = true
        webview.setWebViewClient(object : WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                System.out.print("网页加载完成")
            }

            // Cancelling stops the load of any page whose certificate fails, and nothing is shown
            // in its place.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书校验失败时一律拒绝
                handler!!.cancel()
            }

            // Returning true means the client decides every navigation; http pages are loaded by
            // calling view.loadUrl explicitly.
            override fun shouldOverrideUrlLoading(view: WebView, url: String):
                    Boolean {
                if (url.startsWith("http")) {//以http开头的URL，让web显示即可
                    // Any http URL containing ".apk", even inside a query string, goes to the
                    // dialog. Cancel closes the activity, and confirm passes the URL to
                    // ACTION_VIEW for another app to download.
                    if (url.contains(".apk")) {
                        AlertDialog.Builder(this@WebLiuLanActivity)
                            .setIcon(R.drawable.default_avatar)
                            .setTitle("系统提示")
                            .setMessage("当前打开的是APK安装包文件，启动系统下载，请到通知栏查看下载进度！")
                            .setNegativeButton("取消",
                                DialogInterface.OnClickListener { dialog, which ->

                                    dialog.dismiss()
                                    finish()
                                })
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ ->
                                try {
                                    val uri = Uri.parse(url)
                                    val intent =
                                        Intent(Intent.ACTION_VIEW)
                                    intent.data = uri
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    showToast(this@WebLiuLanActivity, "下载出现问题！")
                                }
                                dialog.dismiss()
                            })
                            .create().show()
                        return true
                    } else {
                        //这里是正常的网页链接，让webView进行内部跳转
                        if (url == "http://www.portal.example/index/app/index/index.html") {
                            view.loadUrl("http://www.portal.example/index/app/index/drive/androidyinyouqu.html")
                        } else {
                            view.loadUrl(url)
                        }
                    }
                } else if (url.startsWith("intent://")) {
                    //解析intent协议
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                        intent.addCategory("android.intent.category.BROWSABLE")

                        intent.component = null

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.selector = null
                        }

                        val info = context.packageManager
                            .queryIntentActivities(intent, 0)

                        // With no matching activity nothing is launched and the page stays as it
                        // is.
                        if (info.size > 0) {
                            //可以找到合适的 APP 来启动
                            startActivityIfNeeded(intent, -1)

                        }

                    } catch (e: URISyntaxException) {
                        e.printStackTrace()

                    }
                } else {
                    // For custom schemes a toast warns first, then ACTION_VIEW is tried, and a
                    // failure to find an app is caught and reported in a second toast.
                    Log.i("shouldOverrideUrlLoading", "处理自定义scheme")
                    Toast.makeText(this@WebLiuLanActivity, "需要打开第三方应用，如没有安装可能需要下载客户端才能查看", Toast.LENGTH_LONG).show()
                    try {
                        val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(mIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@WebLiuLanActivity, "打开第三方应用出现了未知异常，可能是" + e + ".message", Toast.LENGTH_LONG).show()
                    } finally {
                        println("完成")
                    }

                }
                return true
            }
        })
        webview.webChromeClient = ProgressWebChromeClient()

        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Pages call Itedou.OnClick(title, url, type). Bridge methods run on a WebView background
        // thread, so the values are posted to handler as a Message with what = 1 rather than used
        // directly.
        webview.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun OnClick(title: String, url: String, type: Int) {

                println(url)
                val msg = Message()
                msg.what = 1
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putString("title", title)
                bundle.putString("url", url)
                msg.data = bundle
                handler.sendMessage(msg)
            }
        }, "Itedou")

        // Loaded last, so the client, cache mode and bridge already apply to the first page.
        webview.loadUrl(url)
    }

    /**
     * onProgressChanged has an empty body, so load progress updates nothing on screen.
     */
    class ProgressWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }
    }



    /**
     * The no-argument Handler binds to the looper of the constructing thread, the main thread
     * here. For what = 1 it reads back the keys written by OnClick.
     */
    @SuppressLint("HandlerLeak") val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val bundle = msg.data
                val title = bundle.getString("title")
                val url = bundle.getString("url")
                val type = bundle.getInt("type")
            }

            super.handleMessage(msg)
        }
    }

    /**
     * 按下了手机设备的“返回键”
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the WebView history. With no history it finishes and still falls
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack()//返回上一页面
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun start() {

    }


    /**
     * Only calls super, so a new intent for this instance neither reloads the page nor rereads the
     * extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

    }

    /**
     * Gives the WeChat transaction id: "webpage" at 1234 ms becomes "webpage1234", and null gives
     * just the digits.
     */
    private fun appendTimestamp(type: String?): String {
        if (type == null)
            return System.currentTimeMillis().toString()
        return type+System.currentTimeMillis()
    }

    /**微信分享*/
    private fun showShareMenu(){
        // Anchored to btnShare and inflated fresh from menu_wxapp_share each time the button is
        // pressed.
        popupMenu = PopupMenu(this@WebLiuLanActivity, btnShare)
        menu = popupMenu.menu
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_wxapp_share, menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.nav_wxapp_share_chat -> {
                        Toast.makeText(context,"正在启动微信请稍等,分享到微信好友..." , Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareUrl

                        val msg = WXMediaMessage(webpage)
                        msg.title = shareTitle
                        msg.description = description

                        val bmp: Bitmap
                        // The drawing cache captures tmpIv as Glide rendered it, which is then
                        // scaled to 60×60 with filtering. A null result falls back to the decoded
                        // default avatar.
                        tmpIv.setDrawingCacheEnabled(true)
                        tmpIv.buildDrawingCache()
                        bmp  = tmpIv.getDrawingCache()
                        var thumbBmp: Bitmap? = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                        bmp.recycle()
                        if(thumbBmp == null){
                            thumbBmp = BitmapFactory.decodeResource(resources, R.drawable.default_avatar)
                        }
                        tmpIv.destroyDrawingCache()

                        msg.setThumbImage(thumbBmp)

                        // WXSceneSession targets a chat; the Moments branch below differs only in
                        // using title and WXSceneTimeline. wxApi!! throws if the application never
                        // created it.
                        req = SendMessageToWX.Req()
                        req.transaction = appendTimestamp("webpage")
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        appData.wxApi!!.sendReq(req)
                    }
                    R.id.nav_wxapp_share_moments -> {
                        Toast.makeText(this@WebLiuLanActivity,"正在启动微信请稍等,分享到微信朋友圈..." , Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareUrl

                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description

                        val bmp: Bitmap
                        tmpIv.setDrawingCacheEnabled(true)
                        tmpIv.buildDrawingCache()
                        bmp  = tmpIv.getDrawingCache()
                        var thumbBmp: Bitmap? = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                        bmp.recycle()
                        if(thumbBmp == null){
                            thumbBmp = BitmapFactory.decodeResource(resources, R.drawable.default_avatar)
                        }
                        tmpIv.destroyDrawingCache()

                        msg.setThumbImage(thumbBmp)

                        req = SendMessageToWX.Req()
                        req.transaction = appendTimestamp("webpage")
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        appData.wxApi!!.sendReq(req)
                    }


                }
                return false
            }
        })
        popupMenu.show()
    }
}
