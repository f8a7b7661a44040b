/*
 * Shows one short-video item passed in as JSON: its url plays in a WebView, and the comment list,
 * comment box, favourite counter and per-comment likes go through DuanshipinViewPresenter.
 * initData must run before initView, because the click handlers and the first comment request use
 * uid and the attached presenter. Presenter results come back through the set* callbacks. These
 * refresh counters, replace or extend the adapter rows, and clear the loadingMore flag that gates
 * paging. Fullscreen video from the page moves into a black holder on the decor view until back or
 * onHideCustomView, and a popup menu builds share requests from shareUrl, shareTitle and
 * description.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import android.view.KeyEvent
import android.view.Menu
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
import android.widget.Toast

import com.bumptech.glide.Glide
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.mvp.contract.DuanshipinViewContract
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinDianBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunZanBean
import com.renmeto.renmeto.mvp.presenter.DuanshipinViewPresenter
import com.renmeto.renmeto.ui.adapter.DuanshipinPinglunListAdapter
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.android.synthetic.main.activity_duanshipin_view.*

import java.util.ArrayList

class DuanshipinViewActivity : BaseActivity(), DuanshipinViewContract.View {

    lateinit var videoWebView: WebView
    lateinit var appData: MyApplication
    var id = 0
    var duanshipin: DuanshipinBean? = null
    var shareUrl = ""
    var shareTitle = ""
    var description = ""
    private var api: IWXAPI? = null
    var keywords = "shilishequ"
    var req = SendMessageToWX.Req()
    var count = 0
    var p = 0
    var lists: List<String>? = null
    /**
     * True while a page request is out. The scroll listener sets it, and every list, load-more and
     * error callback clears it, so reaching the end of the list fires loadMoreData only once.
     */
    private var loadingMore = false

    private var popupMenu: PopupMenu? = null
    private var menu: Menu? = null
    var duanshipinJson = ""

    private val mPresenter: DuanshipinViewPresenter by lazy {
        DuanshipinViewPresenter()
    }
    /**
     * Stays 0 when appData.userInfo is null, and is sent unchanged with every comment, favourite
     * and like request.
     */
    private var uid: Long = 0
    override fun initData() {
        appData = application as MyApplication
        val info = appData.userInfo
        uid = info?.uid ?: 0
        // Attaching here comes before any presenter call made in initView.
        mPresenter.attachView(this)
    }

    internal var html: String = ""
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customView: View? = null
    /**
     * Loads every navigated url inside the same WebView and returns true, so the navigation is not
     * passed on elsewhere.
     */
    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
    //评论单列
    private var itemList = arrayListOf<DuanshipinPinglunBean>()
    /**
     * Built lazily over the initial empty itemList. Later lists reach the adapter only through
     * replaceItems and addItems, not by reassigning itemList.
     */
    private val mResultAdapter: DuanshipinPinglunListAdapter by lazy {
        DuanshipinPinglunListAdapter(this, itemList, R.layout.item_duanshipinpinglunlist)
    }
    /**
     * Row of the last tapped comment, kept so setDuanshipinPinglunZan knows which row to update.
     * It stays null until a row is tapped.
     */
    private var dqposition: Int? = null
    @SuppressLint("ResourceAsColor")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        id = intent.getIntExtra("id", 0)
        duanshipinJson = intent.getStringExtra("duanshipinJson")
        // The parsed bean supplies title, url, pic, counts and id. The !! reads below throw if the
        // extra is absent or lacks these fields.
        duanshipin = Gson().fromJson(duanshipinJson, DuanshipinBean::class.java)
        tv_header_title.text = "示例社区"
        videoWebView = this.findViewById<View>(R.id.videoWebView) as WebView
        shareTitle = duanshipin?.title!!
        description = duanshipin?.title!!
        shareUrl = duanshipin?.url!!
        // The cover goes into tmpIv so the share menu can later turn that view into a thumbnail.
        Glide.with(this).load(duanshipin?.pic!!).into(findViewById<ImageView>(R.id.tmpIv))
        html = duanshipin?.url!!
        if (html == "") {
            html = duanshipin?.url!!
        }
        mLayoutStatusView = multipleStatusView
        tv_title.text = duanshipin?.title
        tv_pinglunshu.text = duanshipin?.pinglun_count.toString()
        iv_pinglun.setOnClickListener {
            ll_add_pinglun.visibility = View.VISIBLE
            // 以上弹出评论框
        }

        // Empty text only shows a toast. Either way the input area is hidden after the tap.
        btn_addpinglun.setOnClickListener {
            if (editTextContent.text.toString() == "") {
                ToastUtils.showToast(this, "输入的评论内容为空：" + editTextContent.text.toString())
            } else {
                mPresenter.submitDuanshipinPinglun(duanshipin?.id!!, uid, editTextContent.text.toString())
            }
            ll_add_pinglun.visibility = View.GONE
        }
        tv_shoucangshu.text = duanshipin?.shoucang_count.toString()
        iv_shoucang.setOnClickListener {
            mPresenter.submitDuanshipinDian(duanshipin?.id!!, uid, "shoucang_count")
        }
        initwebview()
        // A tap records the row position and asks the presenter to like that comment's id.
        mResultAdapter.setOnItemClickListener(object : DuanshipinPinglunListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: DuanshipinPinglunBean, position: Int) {
                println("点击了" + position + "名字为： " + item.zanshu)
                dqposition = position
                mPresenter.submitDuanshipinPinglunZan(item.id, uid, "zanshu")
            }

            fun onItemLongClick(view: View, item: DuanshipinPinglunBean, position: Int) {
            }
        })

        // The first page of comments is requested here. Later pages come from the scroll listener.
        mPresenter.getDuanshipinPinglunList(uid,duanshipin!!.id)
        mRecyclerView_result.layoutManager = LinearLayoutManager(this)
        mRecyclerView_result.adapter = mResultAdapter
        mRecyclerView_result.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mRecyclerView_result.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerView_result.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                // Checked on every scroll state change. For example, with 20 items, reaching
                // position 19 while no request is out sets loadingMore and asks for the next page.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })
        mRecyclerView_result.visibility = View.VISIBLE
    }

    /**
     * On status 1 the whole list is fetched again so the new comment appears. The tishi message is
     * toasted whatever the status.
     */
    override fun setAddDuanshipinPinglunRes(res: ResultBean) {
        if (res.status == 1) {
            mPresenter.getDuanshipinPinglunList(uid,duanshipin!!.id)
        }
        ToastUtils.showToast(this, res.tishi)
    }

    override fun setDuanshipinDian(duanshipinDian: DuanshipinDianBean) {
        ToastUtils.showToast(this, duanshipinDian.tishi)
        // Any nonzero status replaces the shown favourite count with num.
        if (duanshipinDian.status != 0) {
            tv_shoucangshu.text = duanshipinDian.num.toString()
        }
    }

    override fun setDuanshipinPinglunZan(duanshipinPinglunZan: DuanshipinPinglunZanBean) {
        ToastUtils.showToast(this, duanshipinPinglunZan.tishi)
        // Only status 1 together with a recorded row updates that row's count in the adapter.
        if (duanshipinPinglunZan.status == 1 && dqposition != null) {
            mResultAdapter.updateZan(duanshipinPinglunZan.num,dqposition!!)
        }
    }

    /**
     * Rows are replaced only when the new list is non-empty, so an empty result leaves the
     * previous rows on screen.
     */
    override fun setDuanshipinPinglunList(duanshipinPinglunList: ArrayList<DuanshipinPinglunBean>) {
        mLayoutStatusView?.showContent()
        loadingMore = false
        itemList = duanshipinPinglunList
        if (itemList.size > 0) {
            mRecyclerView_result.visibility = View.VISIBLE
            mResultAdapter.replaceItems(itemList)
        }
    }

    override fun setloadMoreDuanshipinPinglunList(duanshipinPinglunList: ArrayList<DuanshipinPinglunBean>) {
        loadingMore = false
        // Appends the next page below the existing rows.
        mResultAdapter.addItems(duanshipinPinglunList)
    }
    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.showToast(this, errorMsg)
        // Clearing the flag lets the next scroll to the end retry the request.
        loadingMore = false
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here means presenter results no longer reach this view after destruction.
        mPresenter.detachView()
    }

    /**
     * Sets up the WebView for page video. JavaScript, DOM storage and databases are on, file
     * access is off, and loads bypass the cache. A wide viewport with overview mode makes the page
     * fit the screen width, and then the item url in html is loaded.
     */
    fun initwebview() {
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings = videoWebView.settings
        // On API 22 and above, mixed http and https content runs in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.databaseEnabled = true

        videoWebView.webChromeClient = object : WebChromeClient() {
            // Returns an empty full-size frame to show while the video loads.
            override fun getVideoLoadingProgressView(): View? {
                val frameLayout = FrameLayout(this@DuanshipinViewActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }
        }
        // Both clients are set before loadUrl so the first load already goes through them.
        videoWebView.webViewClient = MyWebViewClient()
        System.out.print(html)
        videoWebView.loadUrl(html)
    }

    /**
     * Appends the current millis to type. For example, "webpage" at 1234567890123 gives
     * "webpage1234567890123", and null gives just the number.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Shows a popup anchored to the toolbar. Both items build the same webpage message with a
     * 60x60 thumbnail and differ only in scene. The listener returns false after sending.
     */
    fun fenxiangActivityComponent() {
        popupMenu = PopupMenu(this, findViewById(R.id.toolbar))
        menu = popupMenu!!.menu
        menuInflater.inflate(R.menu.menu_view, menu!!)
        popupMenu!!.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.wxfx -> {
                    Toast.makeText(this@DuanshipinViewActivity, "正在启动微信请稍等,分享到微信好友...", Toast.LENGTH_LONG).show()

                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareTitle
                    msg.description = description

                    //将控件变为bitmap
                    findViewById<ImageView>(R.id.tmpIv).isDrawingCacheEnabled = true
                    findViewById<ImageView>(R.id.tmpIv).buildDrawingCache()
                    val bmp = findViewById<ImageView>(R.id.tmpIv).drawingCache
                    //创建缩略图
                    var thumb: Bitmap? = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                    bmp?.recycle()

                    // If tmpIv produced no drawing cache, img_avatar is decoded instead, so the
                    // message always carries a thumbnail.
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.drawable.img_avatar)
                    }
                    //释放控件Bitmap
                    findViewById<ImageView>(R.id.tmpIv).destroyDrawingCache()
                    msg.setThumbImage(thumb)
                    // Each tap builds a fresh Req with its own transaction and sends it through
                    // the application's wxApi. Nothing is sent when wxApi is null.
                    req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession//分享到好友会话
                    appData.wxApi?.sendReq(req)

                }
                R.id.wxpyqfx -> {
                    Toast.makeText(this@DuanshipinViewActivity, "正在启动微信请稍等,分享到微信朋友圈...", Toast.LENGTH_LONG).show()
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareTitle
                    msg.description = description

                    //将控件变为bitmap
                    findViewById<ImageView>(R.id.tmpIv).isDrawingCacheEnabled = true
                    findViewById<ImageView>(R.id.tmpIv).buildDrawingCache()
                    val bmp = findViewById<ImageView>(R.id.tmpIv).drawingCache
                    //创建缩略图
                    var thumb: Bitmap? = bmp?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                    bmp?.recycle()

                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.drawable.img_avatar)
                    }
                    //释放控件Bitmap
                    findViewById<ImageView>(R.id.tmpIv).destroyDrawingCache()
                    msg.setThumbImage(thumb)
                    req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    // Same request as the item above, but sent to the timeline scene instead of a
                    // chat session.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline//分享到朋友圈
                    appData.wxApi?.sendReq(req)

                }
            }
            false
        }
        popupMenu!!.show()
    }

    override fun onPause() {
        // Reloads the page before pausing, so the video page is loaded afresh whenever the
        // activity leaves the foreground.
        videoWebView.reload()
        super.onPause()
    }

    /**
     * Only one custom view is shown at a time, and a second request is declined at once through
     * its callback. Otherwise the view goes into a touch-absorbing black holder over the decor
     * view, orientation is forced to landscape and the status bar is hidden.
     */
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val decor = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    /**
     * Undoes showCustomView. It returns to portrait, removes the holder, clears the state and
     * tells the page through the saved callback. It does nothing when no custom view is showing.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback?.onCustomViewHidden()
        videoWebView.visibility = View.VISIBLE
    }

    /**
     * Black full-screen holder whose onTouchEvent returns true, so touches never reach the views
     * beneath it.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * One shared match-parent params object is used both for the video view inside the holder and
     * for the holder inside the decor view.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

    private fun setStatusBarVisibility(visible: Boolean) {
        // setFlags changes only the FLAG_FULLSCREEN bit: false sets it, and true passes 0 and
        // clears it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Back is handled in this order: leave fullscreen video, else go back in web history, else
     * finish. Other keys go to the default handling, and returning true marks back as consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event)
        if (customView != null) {
            hideCustomView()
        } else if (videoWebView.canGoBack()) {
            //返回网页上一页
            videoWebView.goBack()
        } else {
            finish()
        }
        return true
    }

    override fun layoutId(): Int {
        return R.layout.activity_duanshipin_view
    }

    override fun setEmptyView() {

    }

    override fun start() {
    }

    /**
     * Left empty. The status view switches to content in dismissLoading and in the list callback.
     */
    override fun showLoading() {
    }
}
