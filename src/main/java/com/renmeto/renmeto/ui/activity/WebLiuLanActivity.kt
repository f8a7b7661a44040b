/*
 * Shows a web page passed in through the launching Intent inside a WebView, and lets the user
 * share that page as a link card to a chat or to the timeline through the SendMessageToWX request
 * API. initView reads the Intent extras into fields, fills the header and a hidden thumbnail image
 * view, configures the WebView and then loads the URL. The WebViewClient keeps http and https
 * navigation inside the same WebView, passes other schemes to the system and asks before handing
 * off .apk links. share() later reads shareurl, title, description and the thumbnail view that
 * initView prepared, so it depends on initView having run first.
 */
package com.renmeto.renmeto.ui.activity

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
import androidx.appcompat.widget.PopupMenu
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.MainActivity
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_web_liu_lan.*

import java.net.URISyntaxException

class WebLiuLanActivity : BaseActivity() {
    lateinit var webview: WebView
    lateinit var fanhuiImageButton: LinearLayout
    private var url: String? = null
    lateinit var appData: MyApplication
    private var shareurl: String? = null
    private var title: String? = null
    private var imageUrl: String? = null
    private var description: String? = null
    lateinit var req: SendMessageToWX.Req
    lateinit var context: Context
    /**
     * Taken from the "qdtz" extra; when true, the toolbar navigation button starts MainActivity
     * instead of finishing this activity.
     */
    var qdtz = false
    val view: View? = null
    lateinit var menu: Menu
    lateinit var popupMenu: PopupMenu
    val KEY_SHARE_TYPE = "key_share_type"
    val SHARE_CLIENT = 1
    val SHARE_ALL_IN_ONE = 2
    internal var flag = 0
    private var mShareType = SHARE_CLIENT
    private var hadIntercept = false

    override fun layoutId(): Int {
        return R.layout.activity_web_liu_lan
    }


    /**
     * Status bar styling runs before anything else so the toolbar gets its padding before content
     * is shown.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        context = this
        toolbar.setNavigationOnClickListener {
            if (qdtz) {
                val intent = Intent(this@WebLiuLanActivity, MainActivity::class.java)
                startActivity(intent)
            } else {
                finish()
            }
        }

        btnShare.setOnClickListener { share() }


        // The "url" extra is read after the IntentKeys URL key, so when both are present the "url"
        // value wins.
        if (intent.getSerializableExtra(IntentKeys.ExtraKeys.getUrlKey()) != null) {
            url = intent.getSerializableExtra(IntentKeys.ExtraKeys.getUrlKey()) as String
        }
        if (intent.getSerializableExtra("url") != null) {
            url = intent.getSerializableExtra("url") as String
        }
        if (intent.getSerializableExtra("qdtz") != null) {
            qdtz = intent.getSerializableExtra("qdtz") as Boolean
        }


        appData = this.application as MyApplication


        // An empty or "#" URL only produces a toast; the code still goes on and loads it.
        if (url == "" || url == "#") {
            ToastUtils.showToast(this, "网址为空或#")
        }

        // The share link is captured before the portal rewrite below, so shared links never carry
        // the added query parameter.
        shareurl = url

        // The portal root, with or without a trailing slash, is loaded with an extra query
        // parameter; only the loaded URL changes.
        if (url == "http://portal.example" || url == "http://portal.example/") {
            url = "http://portal.example/?fenxiang=clientapp"
        }
        if (intent.getSerializableExtra("imageUrl") != null) {
            imageUrl = intent.getSerializableExtra("imageUrl") as String

        }
        // A null imageUrl also passes this check, because null != "" is true, and then
        // isNullOrEmpty sends it to the default avatar; only a non-empty URL is loaded with Glide.
        // tmpIv later serves as the source of the share thumbnail.
        if (imageUrl != "") {
            if (!imageUrl.isNullOrEmpty()) {
                Glide.with(this).load(imageUrl).into(tmpIv)
            } else {
                Glide.with(this).load(R.mipmap.default_avatar).into(tmpIv)
            }
        } else {
            Glide.with(this).load(R.mipmap.default_avatar).into(tmpIv)
        }

        if (intent.getSerializableExtra("title") != null) {
            title = intent.getSerializableExtra("title") as String
        }
        if (intent.getSerializableExtra("description") != null) {
            description = intent.getSerializableExtra("description") as String
        }

        tv_header_title.text = title
        webview = findViewById<WebView>(R.id.webView)
        webview.getSettings().setPluginState(WebSettings.PluginState.ON)
        // File access is turned off, and on API 16 and above so is file-URL cross access, which
        // keeps pages from reading local files.
        webview.settings.setAllowFileAccess(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webview.settings.setAllowFileAccessFromFileURLs(false)
            webview.settings.setAllowUniversalAccessFromFileURLs(false)
        }
        webview.settings.setJavaScriptEnabled(true)
        webview.settings.setDomStorageEnabled(true)
        webview.settings.setUseWideViewPort(true)
        webview.settings.setLoadWithOverviewMode(true)
        webview.settings.setSupportZoom(true)
        webview.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webview.settings.databaseEnabled = true
        webview.webViewClient = object : WebViewClient() {
            // Cancelling the handler stops the load on any certificate error, so such a page stays
            // blank.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书错误时不继续加载
                handler!!.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                System.out.print("网页加载完成")
            }

            // Returning true means the WebView does not navigate on its own; every accepted
            // http(s) URL is loaded explicitly by the loadUrl calls below.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // "http" as a prefix also matches "https", so only other schemes take this branch.
                if (!url.startsWith("http")) { //处理非http开头的其它scheme

                    if (url.startsWith("intent://")) {//处理安卓intent
                        try {
                            // The component and selector are cleared so the parsed intent resolves
                            // only by action, data and the BROWSABLE category, not by an explicit
                            // target named in the link.
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory("android.intent.category.BROWSABLE")
                            intent.component = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.selector = null
                            }

                            // When no activity matches, nothing is started, but true is still
                            // returned, so the WebView ignores the link.
                            val resolves = context.packageManager.queryIntentActivities(intent, 0)
                            if (resolves.size > 0) {
                                // A request code of -1 means no result is expected back.
                                startActivityIfNeeded(intent, -1)
                            }
                            return true
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                            return true
                        }

                    }

                    Log.i("shouldOverrideUrlLoading", "处理自定义scheme")
                    Toast.makeText(this@WebLiuLanActivity, "需要打开第三方应用，如没有安装可能需要下载客户端才能查看", Toast.LENGTH_LONG).show()
                    try {
                        // Any other scheme, for example a custom app scheme, is sent as a VIEW
                        // intent in a new task; a failure such as no matching app is caught and
                        // shown in a toast.
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@WebLiuLanActivity, "打开第三方应用出现了未知异常，可能是$e" + ".message", Toast.LENGTH_LONG).show()
                    } finally {
                        println("完成")
                    }

                    return true
                }

                // APK links are never loaded in the WebView; the user must confirm first.
                if (url.endsWith(".apk")) {
                    val confirmDialog = AlertDialog.Builder(this@WebLiuLanActivity)
                            .setIcon(R.mipmap.default_avatar)//设置标题的图片
                            .setTitle("系统提示")//设置对话框的标题
                            .setMessage("当前打开的是APK安装包文件，启动系统下载，请到通知栏查看下载进度！")//设置对话框的内容
                            //设置对话框的按钮
                            .setNegativeButton("取消"
                                    , object : DialogInterface.OnClickListener {
                                // Cancelling closes both the dialog and this activity.
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog!!.dismiss()
                                    finish()
                                }
                            }).setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        // Confirming hands the APK URL to whatever app handles a VIEW intent for
                        // it; a failure only shows a toast.
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            try {
                                val uri = Uri.parse(url)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)


                            } catch (e: Exception) {
                                ToastUtils.showToast(this@WebLiuLanActivity, "下载出现问题！")
                            }


                            dialog!!.dismiss()
                        }
                    }).create()
                    confirmDialog.show()
                    return true
                }

                // This one index page is swapped for an equivalent path that carries the Android
                // client marker; every other http(s) URL is loaded unchanged in the same WebView.
                if (url == "http://www.site.example/index.php/App/Index/index.html") {
                    view.loadUrl("http://www.site.example/index.php/App/Index/index/drive/androidclient.html")
                } else {

                    view.loadUrl(url)
                }


                return true
            }
        }

        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        })

        // With caching off, every load goes to the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webview.loadUrl(url)

    }

    /**
     * 微信悬浮分享
     */

    fun share() {
        // A new popup and menu are built on each tap and anchored to the share button.
        popupMenu = PopupMenu(this, btnShare)

        menu = popupMenu.menu

        menuInflater.inflate(R.menu.menu_view, menu)


        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                // Chat share: the card uses shareurl, the Intent title and the description, plus a
                // thumbnail taken from tmpIv.
                R.id.wxfx -> {
                    Toast.makeText(this@WebLiuLanActivity.context, "正在启动微信请稍等,分享到微信好友...", Toast.LENGTH_LONG).show()
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareurl
                    val msg = WXMediaMessage(webpage)
                    msg.title = title
                    msg.description = description
                    // The thumbnail is the current drawing of tmpIv scaled to 60 by 60 pixels; if
                    // scaling returns null, the default avatar resource is decoded in its place.
                    tmpIv.isDrawingCacheEnabled = true
                    tmpIv.buildDrawingCache()
                    val bmp = tmpIv.drawingCache
                    var thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                    bmp.recycle()
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                    }
                    tmpIv.destroyDrawingCache()
                    msg.setThumbImage(thumb)
                    req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    // WXSceneSession sends the card to a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    val api = appData.wxApi
                    api!!.sendReq(req)
                }
                // Same steps as the chat branch; only the scene differs.
                R.id.wxpyqfx -> {
                    Toast.makeText(this@WebLiuLanActivity, "正在启动微信请稍等,分享到微信朋友圈...", Toast.LENGTH_LONG).show()
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareurl
                    val msg = WXMediaMessage(webpage)
                    msg.title = title
                    msg.description = description
                    tmpIv.isDrawingCacheEnabled = true
                    tmpIv.buildDrawingCache()
                    val bmp = tmpIv.drawingCache
                    var thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                    bmp.recycle()
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                    }
                    tmpIv.destroyDrawingCache()
                    msg.setThumbImage(thumb)
                    req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    // WXSceneTimeline posts the card to the timeline.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    val api = appData.wxApi
                    api!!.sendReq(req)
                }

            }
            // Returning false means the click is not reported as consumed.
            false
        })
        popupMenu.show()

    }

    override fun initData() {

    }

    override fun start() {

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

    }

    /**
     * Back first walks the WebView history; when there is no page to go back to, the activity
     * finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack()//返回上个页面
                return true
            } else {
                finish()//退出webview
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * The transaction ID is the type followed by the current time in milliseconds: type "webpage"
     * at time 12345 gives "webpage12345", and a null type gives just "12345".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
