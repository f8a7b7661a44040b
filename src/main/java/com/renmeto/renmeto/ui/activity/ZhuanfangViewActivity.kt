/*
 * Shows one article inside a WebView and lets the user share it to WeChat. The article is
 * identified by the aid read in initData. initView attaches this view to the presenter, configures
 * the WebView and asks the presenter to load the article by aid. The presenter answers through
 * setViewcontent, which stores the share URL, title and summary, loads the picture into tmpIv and
 * renders the assembled HTML. share() later reads those stored fields and tmpIv's drawing cache to
 * build a WeChat request. Fullscreen video from the page is shown in a black holder over the decor
 * view; showCustomView and hideCustomView switch it, and the back key also leaves it.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.appcompat.widget.PopupMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.ZhuanfangViewContract
import com.renmeto.renmeto.mvp.model.bean.XingwenViewBean
import com.renmeto.renmeto.mvp.presenter.ZhuanfangViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_zhuanfang_view.*

class ZhuanfangViewActivity : BaseActivity(), ZhuanfangViewContract.View{
    // Set in initData from the application object; share() dereferences its wxApi with !!, so a
    // null wxApi throws there.
    lateinit var appData: MyApplication
    // Replaced with a fresh request on every share click, so it only ever holds the most recent
    // one.
    lateinit var req: SendMessageToWX.Req

    val KEY_SHARE_TYPE = "key_share_type"
    val SHARE_CLIENT=1
    val SHARE_ALL_IN_ONE=2
    private var mShareType = SHARE_CLIENT

    lateinit var popupMenu: PopupMenu
    // Builds a new PopupMenu anchored to btnShare on each call and inflates menu_view into it. The
    // two share items are identical except for the scene: WXSceneSession sends to a chat,
    // WXSceneTimeline posts to the moments feed.
    fun share(){
        popupMenu = PopupMenu(this, btnShare)
        menu = popupMenu.menu
        menuInflater.inflate(R.menu.menu_view, menu)
        popupMenu.setOnMenuItemClickListener(object :PopupMenu.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when(item.itemId){
                    R.id.wxfx->{
                        Toast.makeText(this@ZhuanfangViewActivity, "正在启动微信请稍等,分享到微信好友...", Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        // shareurl, title and description are filled by setViewcontent, so they
                        // are still null if the user shares before the article has loaded.
                        webpage.webpageUrl = shareurl
                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description

                        // The thumbnail is read from tmpIv's drawing cache, which shows the
                        // picture Glide loaded in setViewcontent.
                        tmpIv.isDrawingCacheEnabled = true
                        tmpIv.buildDrawingCache()
                        val bmp= tmpIv.drawingCache
                        // The thumbnail is scaled to 60x60. default_avatar is used when there is
                        // no drawing cache to scale (the view not laid out yet).
                        var tbmp = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        bmp?.recycle()
                        if (tbmp==null) {
                            tbmp = BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                        }
                        // The cache is released once the scaled copy exists, so the next share
                        // builds it again from the current image.
                        tmpIv.destroyDrawingCache()
                        msg.setThumbImage(tbmp)

                        req = SendMessageToWX.Req()
                        // The transaction is the type plus the current milliseconds; for example
                        // "webpage" at 1234 ms gives "webpage1234".
                        req.transaction = buildTransaction("webpage")
                        req.message = msg
                        req.scene= SendMessageToWX.Req.WXSceneSession
                        appData.wxApi!!.sendReq(req)
                    }
                    R.id.wxpyqfx->{
                        Toast.makeText(this@ZhuanfangViewActivity, "正在启动微信请稍等,分享到微信朋友圈...", Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareurl
                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description

                        tmpIv.isDrawingCacheEnabled = true
                        tmpIv.buildDrawingCache()
                        val bmp= tmpIv.drawingCache
                        var tbmp = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        bmp?.recycle()
                        if (tbmp==null) {
                            tbmp = BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                        }
                        tmpIv.destroyDrawingCache()
                        msg.setThumbImage(tbmp)

                        req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("webpage")
                        req.message = msg
                        req.scene= SendMessageToWX.Req.WXSceneTimeline
                        appData.wxApi!!.sendReq(req)
                    }
                }
                // Returning false reports the click as not consumed.
                return false
            }
        })
        popupMenu.show()
    }
    // With a null type the id is just the millisecond count.
    private fun buildTransaction(type: String?):String{
        return if (type==null) System.currentTimeMillis().toString()
        else type+System.currentTimeMillis()
    }

    lateinit var menu: Menu

    // Set to true in setViewcontent just before the article HTML is loaded.
    var jiazaizixunwebwancheng: Boolean = false

    private fun initWebView(){
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings = zixun_web.settings
        // The mixed content mode is only set on API level 22 and above; older versions keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.domStorageEnabled=true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setAppCacheEnabled(true)
        // LOAD_NO_CACHE fetches resources from the network without using the cache, and
        // clearCache(true) below also removes cached files.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.databaseEnabled = true

        // Every navigation stays inside this same WebView; returning true tells the WebView the
        // app has handled the URL itself.
        zixun_web.webViewClient = object : WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }

        zixun_web.setWebChromeClient(object : WebChromeClient(){
            // An empty full-size frame is returned to show while fullscreen video is loading.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@ZhuanfangViewActivity)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                frameLayout.layoutParams = layoutParams
                return frameLayout
            }

            // The page asks for fullscreen, for example when a video enters fullscreen, and the
            // request is routed to showCustomView.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {

                if (newProgress==100){
                    if(!jiazaizixunwebwancheng){
                    }
                }
            }
        })

        // The WebView starts from an empty page, and setViewcontent later replaces it through
        // loadDataWithBaseURL.
        zixun_web.clearCache(true)
        zixun_web.reload()
        zixun_web.loadUrl("")
    }

    var aid: Long = 0
    override fun initData() {
        // The extra is cast straight to a non-null Long, so a missing "aid" extra makes the cast
        // throw.
        aid = intent.getSerializableExtra("aid") as Long
        appData = application as MyApplication
    }

    // The same match-parent params are used both for the video view inside the holder and for the
    // holder inside the decor view.
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

    // A black container for fullscreen video; because onTouchEvent always returns true, touches
    // its child does not handle stop here and never reach the views beneath.
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    // Reloading on every pause resets the page's state, such as a playing video.
    override fun onPause() {
        zixun_web.reload()
        super.onPause()
    }

    // These three fields describe the fullscreen state. A non-null customView means fullscreen is
    // showing; showCustomView sets all three and hideCustomView clears them.
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        // Landscape is forced only while the fullscreen view is showing.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//横屏显示

        // The holder is added on the decor view, so it covers the toolbar and every other view in
        // the window.
        val decor = window.decorView as FrameLayout

        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        // Leaving fullscreen always sets portrait, whatever orientation was in use before.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//切换竖屏
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // This tells the WebView that its fullscreen view has been removed.
        customViewCallback?.onCustomViewHidden()

        zixun_web.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // setFlags changes only the bits in the mask, so 0 clears FLAG_FULLSCREEN (status bar
        // shown) and FLAG_FULLSCREEN sets it (status bar hidden).
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    internal var flag = 0
    // Back first leaves fullscreen video if it is active and only otherwise closes the activity;
    // returning true consumes the key. Every other key goes to the superclass.
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode!= KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event)
        if (customView != null) hideCustomView()
        else finish()
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The view is attached before loadViewcontent so the presenter can call setViewcontent
        // back, and the WebView is configured before the load so its settings and clients are in
        // place when the content arrives.
        mPresenter.attachView(this)
        initWebView()
        mPresenter.loadViewcontent(aid)
        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        btnShare.setOnClickListener {
            share()
        }

    }

    override fun layoutId(): Int = R.layout.activity_zhuanfang_view
    override fun start() {
    }

    private var shareurl: String? = null
    private var imageUrl: String? = null
    private var description: String? = null
    private var mTitle: String? = null
    private var mViewcontent: XingwenViewBean? = null
    private val mPresenter by lazy { ZhuanfangViewPresenter() }
    private var title: String? = null
    override fun setViewcontent(viewcontent: XingwenViewBean) {

        // Every field is read from the nested viewcontent of the bean; share() depends on these
        // stored values.
        shareurl = viewcontent.viewcontent.share_url


        Glide.with(this).load(viewcontent.viewcontent.pic).into(tmpIv)
        imageUrl = viewcontent.viewcontent.pic
        title = viewcontent.viewcontent.title
        description = viewcontent.viewcontent.summary

        val css = ArrayList<String>()
        val js = ArrayList<String>()
        // A null js or css list from the server leaves an empty list rather than failing.
        viewcontent.viewcontent.js?.forEach {
            js += it
        }
        viewcontent.viewcontent.css?.forEach {
            css += it
        }

        jiazaizixunwebwancheng = true
        // This printed string is built separately from the one loaded below, which passes "UTF-8".
        val html = HtmlUtils.structHtml(viewcontent.viewcontent.content, css, js, "utf-8")
        println(html)
        // With a null base URL, the HTML, its css and its js are loaded directly from the string
        // instead of from a page address.
        zixun_web.loadDataWithBaseURL(null, HtmlUtils.structHtml(viewcontent.viewcontent.content, css, js, "UTF-8"), "text/html; charset=UTF-8", "UTF-8", null)
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    // The message is always shown as a toast; NETWORK_ERROR switches the status view to its
    // no-network state, and any other code shows the generic error state.
    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this, errorMsg)
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> multipleStatusView?.showNoNetwork()
            else -> multipleStatusView?.showError()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached here, at the end of the activity's life.
        mPresenter.detachView()
    }


}
