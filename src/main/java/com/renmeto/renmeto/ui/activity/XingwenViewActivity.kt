/*
 * Shows one news article and its related content. initData reads the article id from the intent,
 * then initView attaches the presenter, configures the WebView and asks for the article. When the
 * presenter calls back setViewcontent, the page HTML is built from the content, css and js lists
 * and loaded into the WebView. The same callback adds keyword tags and starts a related-article
 * search and a banner request, whose results come back through setSearchResult and setBannerData.
 * Sharing builds a WeChat webpage message from the article fields and the image loaded into tmpIv.
 * Full-screen page video is shown in a black overlay on the decor view and is left with the back
 * key.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.FlowLayout
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.XingwenViewContract
import com.renmeto.renmeto.activity.SearchActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.mvp.presenter.XingwenViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.SearchDetailAdapter
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_xingwenview.*

class XingwenViewActivity  : BaseActivity(),XingwenViewContract.View {
    // Left empty; loading starts from initView instead.
    override fun start() {
    }

    val KEY_SHARE_TYPE = "key_share_type"
    val SHARE_CLIENT = 1
    val SHARE_ALL_IN_ONE = 2
    private var mShareType = SHARE_CLIENT

    lateinit var webview: WebView
    internal var flag:Int = 0
    private var title:String? = null
    private var description:String? = null
    lateinit var popupMenu: PopupMenu
    lateinit var menu: Menu
    lateinit var req: SendMessageToWX.Req
    private var imageUrl: String? = null
    private var shareurl:String? = null
    // Created on first use in initView, where it is attached to this view before any request is
    // made; it is detached again in onDestroy.
    private val mPresenter: XingwenViewPresenter by lazy { XingwenViewPresenter() }
    // Built lazily around whatever itemList holds at first access. setSearchResult later points
    // itemList at each result's list and also hands those rows to addItems.
    private val mResultAdapter: SearchDetailAdapter by lazy {
        SearchDetailAdapter(this, itemList, R.layout.item_home_content)
    }
    private var isRefresh:Boolean = false
    // Prevents repeated loadMoreData calls. It is set when the list is scrolled to its last item
    // and cleared in setSearchResult.
    private var loadingMore: Boolean = false
    private var mViewcontent : XingwenViewBean? = null
    private var mTitle: String? = null

    lateinit var appData: MyApplication
    private var itemList: ArrayList<XingwenBean.Data> = ArrayList()
    // Article id from the launching intent; it is 0 until initData runs.
    var aid: Long = 0

    // Needs initData to have run first, because aid and appData are read here. appData.userInfo
    // must also be non-null, or the !! throws.
    @SuppressLint("SetTextI18n")
    override fun initView() {
        mPresenter.attachView(this)
        initWebView()
        // Requests the article for aid and the current user's uid; the result arrives in
        // setViewcontent.
        mPresenter.loadViewcontent(aid, appData.userInfo!!.uid)

        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        btnShare.setOnClickListener { share() }

        this.recyclerView_zixundata.layoutManager = LinearLayoutManager(this)
        this.recyclerView_zixundata.adapter = mResultAdapter

        recyclerView_zixundata.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                val totalItemCount = layoutManager!!.itemCount
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // With 10 items, a scroll that settles with position 9 visible requests more, and
                // it does so only once until loadingMore is cleared. With no items,
                // findLastVisibleItemPosition returns -1, which equals 0 - 1, so an empty list
                // also triggers a load.
                if (!loadingMore && lastVisibleItemPosition == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
    }

    override fun initData() {
        // The extra must be a Long. A missing or differently typed extra makes this cast throw.
        aid = (intent.getSerializableExtra("aid") as Long)
        this.appData = (this.application as MyApplication)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    // Builds a new popup on every call and inflates menu_view into it. Both entries build the same
    // webpage message and differ only in the scene: WXSceneSession sends it to a chat and
    // WXSceneTimeline posts it to Moments.
    fun share() {
        this.popupMenu = PopupMenu(this, this.btnShare)
        this.menu = this.popupMenu.getMenu()
        this.menuInflater.inflate(R.menu.menu_view, this.menu)
        this.popupMenu.setOnMenuItemClickListener((object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.getItemId()) {
                    R.id.wxfx -> {
                        Toast.makeText(this@XingwenViewActivity, "正在启动微信请稍等,分享到微信好友...", Toast.LENGTH_LONG).show()
                        val wxWebpageObject = WXWebpageObject()
                        // shareurl, title and description stay null until setViewcontent has run,
                        // so sharing earlier sends them unset.
                        wxWebpageObject.webpageUrl = shareurl
                        val wxMediaMessage = WXMediaMessage(wxWebpageObject)
                        wxMediaMessage.title = title
                        wxMediaMessage.description = description
                        // The thumbnail comes from the drawing cache of tmpIv, which shows the
                        // article picture loaded in setViewcontent.
                        findViewById<ImageView>(R.id.tmpIv).setDrawingCacheEnabled(true)
                        findViewById<ImageView>(R.id.tmpIv).buildDrawingCache()

                        //得到bitmap对象
                        val bmp = findViewById<ImageView>(R.id.tmpIv).getDrawingCache()
                        // Scaled to 60x60 to keep the thumbnail attached to the share message
                        // small. With no drawing cache to scale, the default avatar is used instead.
                        var thumbBmp = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        bmp?.recycle()
                        if (thumbBmp == null) {
                            thumbBmp = BitmapFactory.decodeResource(this@XingwenViewActivity.getResources(), R.mipmap.default_avatar)
                        }
                        findViewById<ImageView>(R.id.tmpIv).destroyDrawingCache()
                        wxMediaMessage.setThumbImage(thumbBmp)

                        this@XingwenViewActivity.req = SendMessageToWX.Req()
                        // buildTransaction gives each request a distinct id made from the type and
                        // the current time.
                        this@XingwenViewActivity.req.transaction = buildTransaction("webpage")
                        this@XingwenViewActivity.req.message = wxMediaMessage
                        this@XingwenViewActivity.req.scene = SendMessageToWX.Req.WXSceneSession
                        // wxApi must already be set on the application object, or the !! throws.
                        this@XingwenViewActivity.appData.wxApi!!.sendReq(this@XingwenViewActivity.req)
                    }

                    R.id.wxpyqfx -> {
                        Toast.makeText(this@XingwenViewActivity, "正在启动微信请稍等,分享到微信朋友圈...", Toast.LENGTH_LONG).show()
                        val wxWebpageObject = WXWebpageObject()
                        wxWebpageObject.webpageUrl = shareurl
                        val wxMediaMessage = WXMediaMessage(wxWebpageObject)
                        wxMediaMessage.title = title
                        wxMediaMessage.description = description

                        findViewById<ImageView>(R.id.tmpIv).setDrawingCacheEnabled(true)
                        findViewById<ImageView>(R.id.tmpIv).buildDrawingCache()

                        //得到bitmap对象
                        val bmp = findViewById<ImageView>(R.id.tmpIv).getDrawingCache()
                        var thumbBmp = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        bmp?.recycle()
                        if (thumbBmp == null) {
                            thumbBmp = BitmapFactory.decodeResource(this@XingwenViewActivity.getResources(), R.mipmap.default_avatar)
                        }
                        findViewById<ImageView>(R.id.tmpIv).destroyDrawingCache()
                        wxMediaMessage.setThumbImage(thumbBmp)


                        this@XingwenViewActivity.req = SendMessageToWX.Req()
                        this@XingwenViewActivity.req.transaction = buildTransaction("webpage")
                        this@XingwenViewActivity.req.message = wxMediaMessage
                        this@XingwenViewActivity.req.scene = SendMessageToWX.Req.WXSceneTimeline
                        this@XingwenViewActivity.appData.wxApi!!.sendReq(this@XingwenViewActivity.req)
                    }
                }
                // Returning false reports the click to PopupMenu as not consumed.
                return false
            }
        }))
        this.popupMenu.show()
    }

    // Runs in initView before the article is requested, so the settings below are in place when
    // setViewcontent loads the HTML.
    private fun initWebView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings = zixun_web.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.domStorageEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        // 关闭webview中缩放按钮
        webSettings.builtInZoomControls = false
        // 设置支持缩放
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.defaultTextEncodingName = "UTF-8"
        //缓存相关
        webSettings.setAppCacheEnabled(true)
        // LOAD_NO_CACHE makes loads bypass the cache, even though app cache is switched on above.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE   //设置 缓存模式
        webSettings.loadWithOverviewMode = true
        // 这个属性设置了页面可视区域大小
        webSettings.useWideViewPort = true //设置此属性，可任意比例缩放。大视图模式
        webSettings.setDatabaseEnabled(true)

        zixun_web.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any link followed inside the page is loaded in this same WebView. Returning true
                // tells the WebView the URL was handled here.
                view.loadUrl(url)
                return true
            }
        })

        zixun_web.setWebChromeClient(object : WebChromeClient() {

            // Supplies an empty full-size frame as the view shown while a video is loading.
            override fun getVideoLoadingProgressView(): View? {//视频播放时的进度条
                val frameLayout = FrameLayout(this@XingwenViewActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The block below the page is revealed at 100 percent only once the flag is set,
                // and nothing here hides it again.
                if (newProgress == 100) {
                    if (jiazaizixunwebwancheng) {
                        var webviewyixia: LinearLayout = findViewById(R.id.webviewyixia)
                        webviewyixia.visibility = View.VISIBLE
                    }
                }
            }

        })

        // Clears the cache and starts a blank load, so the view stays empty until setViewcontent
        // supplies the article.
        zixun_web.clearCache(true)
        //强制刷新
        zixun_web.reload()
        zixun_web.loadUrl("")

    }

    // Full-size parameters shared by the fullscreen container and the video view placed inside it.
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    // Non-null exactly while a page video is shown full screen. showCustomView, hideCustomView and
    // onKeyUp all branch on it.
    private var customView: View? = null
    private var fullscreenContainer:FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    // Reloads the WebView content every time the activity pauses, then passes the pause on.
    override fun onPause(){
        zixun_web!!.reload()
        super.onPause()
    }

    // Allows only one full-screen view at a time, and a second request is refused at once through
    // its own callback. Otherwise the video is wrapped in a FullscreenHolder and laid over the
    // whole decor view. The screen is then forced to landscape and the status bar hidden;
    // hideCustomView undoes each step.
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val decor = getWindow().getDecorView() as FrameLayout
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
        } else {
            // 还原图像方向
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 还原状态栏
            setStatusBarVisibility(true)
            // 移除自定义的视图
            val decor = getWindow().getDecorView() as FrameLayout
            decor.removeView(fullscreenContainer)
            fullscreenContainer = null
            customView = null
            // The WebView is told the view is gone only after the overlay is removed and the
            // fields are cleared, so a repeated call returns early.
            customViewCallback?.onCustomViewHidden()
            // 显示网页视图
            zixun_web!!.setVisibility(View.VISIBLE)
        }

    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // setFlags with the FLAG_FULLSCREEN mask changes only that bit. A value of 0 clears it and
        // shows the status bar; FLAG_FULLSCREEN sets it and hides the bar.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    // Black backdrop behind the video. Its onTouchEvent returns true, so touches that reach it are
    // consumed instead of falling through to the views underneath.
    class FullscreenHolder(ctx: Context):FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

    }

    // Back first leaves full-screen video if it is showing, and otherwise closes the activity. It
    // is handled on key-up and always consumed; only other keys reach the superclass.
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (customView != null) {
                    hideCustomView()
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    // Called by the presenter with the loaded article; it fills every field that share() reads.
    override fun setViewcontent(viewcontent: XingwenViewBean) {
        shareurl = viewcontent.viewcontent.share_url

        // The picture loaded here later becomes the share thumbnail through the view's drawing
        // cache.
        Glide.with(this).load(viewcontent.viewcontent.pic).into(findViewById<ImageView>(R.id.tmpIv));

        imageUrl = viewcontent.viewcontent.pic
        title = viewcontent.viewcontent.title
        description = viewcontent.viewcontent.summary

        //准备解析数据
        val csss: ArrayList<String> = ArrayList()
        val jss: ArrayList<String> = ArrayList()
        val css = viewcontent.viewcontent.css
        val js = viewcontent.viewcontent.js
        // css and js may be null. Each is copied into its own list, which stays empty when the
        // source is absent, before going to HtmlUtils.structHtml.
        if (css != null) for (i in css) {
            csss.add(i)
        }
        if (js != null) for (j in js) {
            jss.add(j)
        }

        // Set before loadDataWithBaseURL so that onProgressChanged shows the block below the page only for
        // this article's load, not for the blank load started in initWebView.
        jiazaizixunwebwancheng = true


        val html = HtmlUtils.structHtml(viewcontent.viewcontent.content, csss, jss, "utf-8")
        println(html)
        // The WebView gets a separately built copy declared as UTF-8, with null base and history
        // URLs.
        zixun_web.loadDataWithBaseURL(null, HtmlUtils.structHtml(viewcontent.viewcontent.content, csss, jss, "UTF-8"), "text/html; charset=UTF-8", "UTF-8", null)

        // Strips spaces and turns full-width commas into ASCII commas, so "a， b" becomes "a,b" and
        // splits into [a, b].
        val keywordss = viewcontent.viewcontent.keywords.replace(" ", "").replace("，", ",")

        val keywordsarr:List<String> = keywordss.split(",")
        // split always returns at least one element, so this check always passes and
        // keywordsarr[0] below always exists.
        if(keywordsarr.size>0){
            addView(keywordsarr)
        }

        var keywords = keywordsarr[0]


        // The first keyword drives the related-article search; its rows arrive in setSearchResult.
        mPresenter.querySearchData(keywords)

        // Its result arrives in setBannerData.
        mPresenter.requestBannerData(802, 1, 1)

        // Opens SearchActivity with the first keyword, the same as tapping the first tag.
        tv_ckgd.setOnClickListener { startActivity(Intent(this, SearchActivity::class.java).putExtra("keywords", keywordsarr[0])) }

    }

    // Appends one tag per keyword to mFlowLayout, using the keyword as both text and tag. Tapping
    // a tag shows it in a toast and opens SearchActivity for it. Existing tags are kept, so a
    // second call adds a second set.
    fun addView(lists:List<String>) {
        var length = lists.size
        for (i in 0..length-1) {
            var view: TextView =  TextView(this)
            view.setText(lists[i])
            view.setTag(lists[i])
            view.setBackgroundResource(R.drawable.keywordsbiaoqian)
            view.setPadding(20, 10, 20, 10)
            view.setMinimumHeight(0)
            view.setGravity(Gravity.CENTER)
            view.textSize = 16f
            view.layoutParams = FlowLayout.LayoutParams(15,15)
            mFlowLayout.addView(view)
            view.setOnClickListener {
                Toast.makeText(this, lists[i], Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, SearchActivity::class.java).putExtra("keywords", lists[i]))
            }
        }
    }

    // Only the first banner is used; its picture gets a placeholder and a cross-fade. Clicking
    // opens WebLiuLanActivity with murl, while the check before the listener looks at url.
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
        if (bannerlist.isNotEmpty()) {
            GlideApp.with(this)
                    .load(bannerlist[0]?.pic)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                    .transition(withCrossFade())
                    .into(banner_pic)
            btn_banner_title.text = bannerlist[0]?.title
            // A banner whose url is empty or "#" gets no click listener.
            if (bannerlist[0]?.url != "" && bannerlist[0]?.url != "#") {
                banner_pic.setOnClickListener {
                    this.startActivity(Intent(this, WebLiuLanActivity::class.java)
                            .putExtra("url", bannerlist[0]?.murl).putExtra("title", bannerlist[0]?.title))
                }
            }
        }
    }

    // Handles both the first search and every loadMoreData page. Rows are appended through
    // addItems, and clearing loadingMore lets the next scroll to the end load again.
    override fun setSearchResult(xingwenBean: XingwenBean) {
        mLayoutStatusView?.showContent()
        loadingMore = false
        itemList = xingwenBean.data
        mResultAdapter.addItems(xingwenBean.data)
        mRefreshLayout.finishRefresh()
        isRefresh = true
    }
    override fun setCommentlistData(commentlistBean: CommentlistBean) {}
    override fun setMoreCommentData(itemList: ArrayList<CommentBean>) {}
    override fun setEmptyView() {
        ToastUtils.show(this@XingwenViewActivity, "没有找到相关的内容")
        mLayoutStatusView?.showEmpty()
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    // Always shows a toast with the message first. A NETWORK_ERROR code then shows the no-network
    // state, and any other code shows the generic error state.
    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this@XingwenViewActivity, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    // A null type gives the time alone, such as "1234567890123"; otherwise the type is prefixed,
    // as in "webpage1234567890123".
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
    // Never reset to false here. Once the article has started loading, any later load that reaches
    // 100 percent, such as the reload in onPause, reveals the block again.
    var jiazaizixunwebwancheng:Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter that initView attached.
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_xingwenview
    }
}
