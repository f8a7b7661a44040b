/*
 * Shows one event, first from the EventBean passed in the launching intent and then from the
 * detail that EventDetailPresenter loads. initData reads the event and the user's uid. initView
 * binds the header, sets up three WebViews and the buttons, then attaches the presenter and asks
 * for the detail. The presenter answers through the set* View callbacks. setEventDetail fills
 * counters, HTML, the optional banner and the register state, then requests the list shown in the
 * RecyclerView. Like, follow, register and list taps first check the login state held in
 * MyApplication and send users who are not logged in to LoginActivity. Several fields are shared
 * across calls: shareUrl, eventTitle and eventInfo feed the WeChat share; selectedPosition links a
 * list tap to its result; customView, fullscreenHolder and customViewCallback track fullscreen
 * video from the intro WebView.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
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
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.ZhuliListAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.event.EventDetailContract
import com.renmeto.renmeto.mvp.event.EventDetailPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import kotlinx.android.synthetic.main.activity_event_view.*

import java.util.ArrayList

/**
 * Acts as both the screen and the EventDetailContract.View, so every presenter result arrives on
 * one of its override methods.
 */
class EventViewActivity : BaseActivity(), EventDetailContract.View {

    private val sourceType: Int = 1
    /**
     * Created lazily, attached in initView before the first request and detached in onDestroy.
     */
    private val presenter by lazy { EventDetailPresenter() }
    lateinit var popupMenu: PopupMenu
    lateinit var menu: Menu
    /**
     * Set only in setEventDetail, so it stays null until the detail has arrived.
     */
    private var shareUrl: String? = null
    /**
     * eventTitle and eventInfo are built in bindEventViews and used as the title and description
     * of the WeChat share message.
     */
    private var eventTitle: String? = null
    private var eventInfo: String? = null
    /**
     * Replaced with a new request object on every share tap.
     */
    lateinit var req: SendMessageToWX.Req

    var eventId: Int = 0
        private set
    var uid: Long = 0
        private set
    /**
     * Becomes true in setEventDetail just before the intro HTML is loaded.
     */
    var detailLoaded = false
        private set
    lateinit var appData: MyApplication
    /**
     * initData requires the intent to carry an EventBean under IntentKeys.getEventDataKey(); the
     * non-null cast throws if the extra is missing.
     */
    lateinit var event: EventBean
    /**
     * Non-null only after setEventDetail finds a banner with a positive banner_id and status 0.
     */
    var banner: BannerBean? = null
        private set
    /**
     * Row index of the last list item tapped; setEventAddTuiJianZhiShu uses it to update that row
     * when the reply comes back.
     */
    private var selectedPosition: Int? = null
    /**
     * Lazy because zhuliList is declared further down the class. An eager initializer would run
     * before zhuliList is assigned and would pass null. The lazy block runs at the first use in
     * initView, after construction.
     */
    private val adapter by lazy { ZhuliListAdapter(this, zhuliList, R.layout.item_home_search_result) }

    override fun layoutId(): Int {
        return R.layout.activity_event_view
    }

    /**
     * Must run before initView, because bindEventViews and the presenter calls read event and
     * eventId.
     */
    override fun initData() {
        event = intent.getSerializableExtra(IntentKeys.getEventDataKey()) as EventBean
        eventId = event.id
        // The placeholder 1 is overwritten at once by the logged-in user's uid. userInfo must be
        // non-null here, or the !! throws.
        uid = 1
        appData = application as MyApplication
        uid = appData.userInfo!!.uid
    }

    /**
     * The order matters. The WebViews are configured before loadEventDetail, so the loadData calls
     * in setEventDetail hit views that already have their settings and clients. attachView comes
     * before the request so the result has a view to call back.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        bindEventViews()
        setupIntroWebView()
        setupBmxzWebView()
        setupBannerWebView()
        bindButtons()
        // 加载数据
        presenter.attachView(this)
        presenter.loadEventDetail(eventId, uid)

        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        toolbar.setNavigationOnClickListener { finish() }

        btnShare.setOnClickListener {
            showShareMenu()
        }

        // 初始化推荐列表
        recyclerView_joinlist.layoutManager = LinearLayoutManager(this)
        recyclerView_joinlist.adapter = adapter

        // A tap needs a login. It records the row position before submitting, so that
        // setEventAddTuiJianZhiShu can update the same row.
        adapter.setOnItemClickListener(object : ZhuliListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, bean: Zhuli, position: Int) {
                println("点击了" + bean.name)
                // The user is treated as logged out when loginType is null or empty, or when the
                // stored password equals the literal compared here.
                if (appData.loginType.isNullOrEmpty() || appData.loginType == "" || appData.userInfo!!.password == "zhuixingzu") {
                    showToast(this@EventViewActivity, "还没有登录,或登录超时，请重新登录！")
                    startActivity(Intent(this@EventViewActivity, LoginActivity::class.java))
                } else {
                    selectedPosition = position
                    presenter.submitEventAddTuiJianZhiShu(bean.id, uid, appData.userInfo!!.password)
                }
            }
        })
    }

    /**
     * Sets up the intro WebView. JavaScript and DOM storage are on, file access is off and caching
     * is bypassed. LinkWebViewClient routes link taps, and the chrome client below handles
     * fullscreen video through enterFullscreen and exitFullscreen.
     */
    fun setupIntroWebView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings: WebSettings = eventjieshao_webView.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDomStorageEnabled(true) // 开启 DOM storage API 功能
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true) //support js
        webSettings.setAllowFileAccess(false) // 不允许访问本地文件
        webSettings.setBuiltInZoomControls(false)
        webSettings.setSupportZoom(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) // 支持通过JS打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) // 支持内容重新布局
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.setAppCacheEnabled(true) //启用缓存
        // With LOAD_NO_CACHE every load goes to the network, even though app cache is enabled on
        // the line above.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存，只从网络获取数据
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setDatabaseEnabled(true)
        eventjieshao_webView.setWebViewClient(LinkWebViewClient())
        eventjieshao_webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    if (detailLoaded) {
                    }
                }
            }

            // Returns an empty full-size FrameLayout, which the WebView shows while a video is
            // loading.
            override fun getVideoLoadingProgressView(): View? {
                val loadingView = FrameLayout(this@EventViewActivity)
                loadingView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return loadingView
            }

            // Called when page video asks for fullscreen. enterFullscreen refuses a second request
            // while one view is already shown.
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                enterFullscreen(view, callback)
            }

            override fun onHideCustomView() {
                exitFullscreen()
            }
        })

        // The cache is cleared here, before any content exists. The real intro HTML arrives later
        // through loadData in setEventDetail.
        eventjieshao_webView.clearCache(true)
        eventjieshao_webView.reload()

        eventjieshao_webView.loadUrl("")

    }

    /**
     * Pre-fills the register form, then wires the actions. Each action except cancel checks
     * loginType against the empty string and sends the user to LoginActivity on a match.
     */
    private fun bindButtons() {
        fillBaomingForm()
        // btnLike and like_num both send "like_num", and btnShoucang and follow both send
        // "follow". setEventDian uses the returned type to tell which counter and icon to update.
        btnLike.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                presenter.submitEventDian(event.id, uid, "like_num")
            }
        }
        btnShoucang.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                presenter.submitEventDian(event.id, uid, "follow")
            }
        }
        like_num.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                presenter.submitEventDian(event.id, uid, "like_num")
            }
        }
        follow.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                presenter.submitEventDian(event.id, uid, "follow")
            }
        }
        // Opening the form only makes its two containers visible. btnCancel hides both again
        // without clearing the fields.
        btnBaoming.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                scrollViewBaomingFrom.visibility = View.VISIBLE
                linearLayoutBaomingFrom.visibility = View.VISIBLE
            }
        }
        btnCancel.setOnClickListener {
            scrollViewBaomingFrom.visibility = View.GONE
            linearLayoutBaomingFrom.visibility = View.GONE
        }
        // Checks name, mobile, email, city, company and position in that order and stops at the
        // first empty one with its own toast. For example, a filled name and an empty mobile shows
        // only the mobile toast. Only when all six are filled is submitEventJoin sent, and its
        // reply arrives in setEventJoin.
        btnSure.setOnClickListener {
            if (appData.loginType.equals("")) {
                showToast(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (editTextName.text.toString().length == 0 || editTextName.text.toString() == "") {
                    Toast.makeText(this, "姓名输入不能为空", Toast.LENGTH_SHORT).show()
                } else if (editTextMobile.text.toString().length == 0 || editTextMobile.text.toString() == "") {
                    Toast.makeText(this, "联系电话不能为空！", Toast.LENGTH_SHORT).show()
                } else if (editTextEmail.text.toString().length == 0 || editTextEmail.text.toString() == "") {
                    Toast.makeText(this, "Email不能为空", Toast.LENGTH_SHORT).show()
                } else if (editTextCity.text.toString().length == 0 || editTextCity.text.toString() == "") {
                    Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_SHORT).show()
                } else if (editTextCompanny.text.toString().length == 0 || editTextCompanny.text.toString() == "") {
                    Toast.makeText(this, "公司名称不能为空，如果是学生请填学校名称，如自由职业者或暂无公司请填写无。", Toast.LENGTH_SHORT).show()
                } else if (editTextPosition.text.toString().length == 0 || editTextPosition.text.toString() == "") {
                    Toast.makeText(this, "职位名称不能为空，如果是学生请填学生，如暂无公司职位请填写无。", Toast.LENGTH_SHORT).show()
                } else {
                    presenter.submitEventJoin(
                        event.id,
                        uid,
                        editTextName.text.toString(),
                        editTextMobile.text.toString(),
                        editTextEmail.text.toString(),
                        editTextCity.text.toString(),
                        editTextCompanny.text.toString(),
                        editTextPosition.text.toString()
                    )
                }
            }
        }
    }

    /**
     * Called from bindButtons and again from every onStart, so the form shows the current user's
     * details after returning from LoginActivity.
     */
    private fun fillBaomingForm() {
        editTextName.setText(appData.userInfo?.realname)
        editTextMobile.setText(appData.userInfo?.mobile)
        editTextEmail.setText(appData.userInfo?.email)
        editTextCity.setText(appData.userInfo?.residecity)
        editTextCompanny.setText(appData.userInfo?.company)
        editTextPosition.setText(appData.userInfo?.position)
    }

    /**
     * Same settings as the register-notice view, with SINGLE_COLUMN layout. It starts empty and is
     * filled or hidden only when setEventDetail finds a banner.
     */
    fun setupBannerWebView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings: WebSettings = eventbanner_webView.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setSupportZoom(true)

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false) // 不允许访问本地文件
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) //适应屏幕
        webSettings.setDefaultTextEncodingName("UTF-8")

        eventbanner_webView.setWebChromeClient(WebChromeClient())
        eventbanner_webView.setWebViewClient(LinkWebViewClient())
        eventbanner_webView.loadData("", "text/html; charset=UTF-8", "")

    }

    /**
     * Shows a loading text until setEventDetail either replaces it with the notice HTML or hides
     * the view when bmxz is null.
     */
    fun setupBmxzWebView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings: WebSettings = eventbmxz_webView.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setSupportZoom(true)

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false) // 不允许访问本地文件
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) //适应屏幕
        webSettings.setDefaultTextEncodingName("UTF-8")

        eventbmxz_webView.setWebChromeClient(WebChromeClient())
        eventbmxz_webView.setWebViewClient(LinkWebViewClient())
        eventbmxz_webView.loadData("报名须知在加载中...", "text/html; charset=UTF-8", "")

    }

    /**
     * Fills the header from the intent's EventBean right away, without waiting for the network,
     * and prepares the share texts.
     */
    fun bindEventViews() {
        GlideApp.with(this).load(event.pic)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.placeholder_banner))
            .transition(DrawableTransitionOptions().crossFade())
            .into(imageView_pic)

        //分享
        event.pic
        eventTitle = event.title
        // Dates are in seconds and are converted to milliseconds. toLong() is applied before
        // multiplying, so the product cannot overflow Int. For example, 3,000,000 × 1000 exceeds
        // Int's maximum of 2,147,483,647 but fits in a Long.
        eventInfo =
            "开始时间：" + Tools.getDateToString(event.start_date.toLong() * 1000) + "\n结束时间：" + Tools.getDateToString(
                event.joinend_date.toLong() * 1000
            ) + "\n活动地点：" + event.city

        tv_title.text = event.title
        // Multiplying by the Long literal 1000L also widens the value to Long before the product
        // is formed.
        tv_start_date.text = "开始时间：" + Tools.getDatetimeToString(event.start_date * 1000L)
        tv_joinend_date.text = "截止时间：" + Tools.getDatetimeToString(event.joinend_date * 1000L)
        tv_city.text = "活动地点：" + event.city
        tv_feiyong.text = "活动费用：免费"
        tv_zhubanfang.text = "主办方：" + event.host
        // The host avatar is requested by the event's uid, with the default avatar as its
        // placeholder.
        GlideApp.with(this)
            .load("http://www.appsite.example/avatar.php?uid=" + event.uid.toString() + "&size=middle")
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.default_avatar))
            .transition(DrawableTransitionOptions().crossFade())
            .into(img_ava)
        tv_zhubangongsi.text = event.duty_name
    }

    override fun start() {

    }

    /**
     * showLoading and dismissLoading switch multipleStatusView between its loading and content
     * states.
     */
    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    /**
     * Always shows a toast. ErrorStatus.NETWORK_ERROR selects the no-network layout, and any other
     * code selects the generic error layout.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(this, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    /**
     * Pairs with attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // 显示分享菜单
    fun showShareMenu() {
        // A new PopupMenu anchored to btnShare is built on each tap. Its two items send the same
        // webpage message and differ only in the scene.
        popupMenu = PopupMenu(this, btnShare)//第二个参数是绑定的那个view
        menu = popupMenu.menu
        menuInflater.inflate(R.menu.menu_event_share, menu)

        // The listener returns false for every item.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.weixin -> {
                    Toast.makeText(this, "正在启动微信请稍等,分享到微信好友...", Toast.LENGTH_LONG).show()
                    val webPage = WXWebpageObject()
                    webPage.webpageUrl = shareUrl

                    val msg = WXMediaMessage(webPage)
                    msg.title = eventTitle
                    msg.description = eventInfo
                    imageView_pic.isDrawingCacheEnabled = true
                    imageView_pic.buildDrawingCache()
                    // The thumbnail comes from the header image's drawing cache, so it shows
                    // whatever imageView_pic currently displays, placeholder included.
                    val bmp: Bitmap = imageView_pic.drawingCache
                    // Scaled to 60×60 with filtering for the share thumbnail.
                    var thumb: Bitmap = Bitmap.createScaledBitmap(
                        bmp,
                        60, 60, true
                    )
                    bmp.recycle();
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.drawable.default_avatar)
                    }
                    imageView_pic.destroyDrawingCache()

                    msg.setThumbImage(thumb);

                    req = SendMessageToWX.Req()
                    // The transaction is "webpage" followed by the current milliseconds.
                    req.transaction = generateUniqueId("webpage")
                    req.message = msg
                    // WXSceneSession sends the share to a chat, while the timeline branch below
                    // uses WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // wxApi must already be set on MyApplication, or the !! throws.
                    appData.wxApi!!.sendReq(req)
                }
                R.id.weixin_circle -> {
                    Toast.makeText(this, "正在启动微信请稍等,分享到微信朋友圈...", Toast.LENGTH_LONG).show()
                    val webPage = WXWebpageObject()
                    webPage.webpageUrl = shareUrl

                    val msg = WXMediaMessage(webPage)
                    msg.title = eventTitle
                    msg.description = eventInfo
                    imageView_pic.isDrawingCacheEnabled = true
                    imageView_pic.buildDrawingCache()
                    val bmp: Bitmap = imageView_pic.drawingCache
                    var thumb: Bitmap = Bitmap.createScaledBitmap(
                        bmp,
                        60, 60, true
                    )
                    bmp.recycle();
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(resources, R.drawable.default_avatar)
                    }
                    imageView_pic.destroyDrawingCache()

                    msg.setThumbImage(thumb);

                    req = SendMessageToWX.Req();
                    req.transaction = generateUniqueId("webpage")
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    appData.wxApi!!.sendReq(req)
                }
            }
            false
        }
        popupMenu.show()
    }

    /**
     * Back first leaves fullscreen video if a custom view is showing, otherwise it finishes.
     * Either way the event is consumed; other keys go to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (customView != null) {
                    exitFullscreen()
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        eventjieshao_webView.reload()
        super.onPause()
    }

    /**
     * Runs each time the activity becomes visible, so uid and the form pick up a user who has just
     * logged in. Later requests use the refreshed uid.
     */
    override fun onStart() {
        super.onStart()
        appData = (application as MyApplication)
        uid = appData.userInfo!!.uid
        fillBaomingForm()
    }

    // 下面是加载过程

    override fun setEventDetail(eventDetail: EventDetail) {
        // shareUrl is stored first, so sharing uses the server's link once this callback has run.
        shareUrl = eventDetail.share_url
        println("是否结束：" + eventDetail.isend)
        // Ended takes priority over joined. With isend 1 and isjoin 1 the label reads "已结束". In
        // both of those cases the register button is hidden.
        if (eventDetail.isend == 1) {
            btn_woyaobaoming.text = "已结束"
            btnBaoming.visibility = View.GONE
        } else if (eventDetail.isjoin == 1) {
            btn_woyaobaoming.text = "已报名"
            btnBaoming.visibility = View.GONE
        } else {
            btnBaoming.visibility = View.VISIBLE
            btn_woyaobaoming.text = "未报名"
        }

        // The three counters are overwritten with the server values, replacing anything shown from
        // the intent.
        follow.text = eventDetail.follow.toString()
        like_num.text = eventDetail.like_num.toString()
        join_num.text = eventDetail.join_num.toString()

        // The filled or outline icon reflects the current user's state, and setEventDian updates
        // it after each later tap.
        if (eventDetail.is_like_num == 1) {
            btnLike.setBackgroundResource(R.drawable.like)
        } else {
            btnLike.setBackgroundResource(R.drawable.likek)
        }

        if (eventDetail.is_follow == 1) {
            btnShoucang.setBackgroundResource(R.drawable.shoucang)
        } else {
            btnShoucang.setBackgroundResource(R.drawable.shoucangk)
        }
        //活动详情html
        detailLoaded = true
        // HtmlUtils.structHtml combines the introduction with the detail's css and js. The same
        // css and js are reused for the notice and banner HTML below.
        eventjieshao_webView.loadData(
            HtmlUtils.structHtml(eventDetail.introduction, eventDetail.css, eventDetail.js, "utf-8"),
            "text/html; charset=UTF-8", "UTF-8"
        )

        // A null bmxz hides the notice view. Otherwise the loading text set in setupBmxzWebView is
        // replaced.
        if (eventDetail.bmxz != null) {
            // 报名须知
            eventbmxz_webView.loadData(
                HtmlUtils.structHtml(eventDetail.bmxz, eventDetail.css, eventDetail.js, "utf-8"),
                "text/html; charset=UTF-8", ""
            )
        } else {
            eventbmxz_webView.visibility = View.GONE
        }

        // The && short-circuits, so banner!! is evaluated only when banner_id is positive. In that
        // case the banner must be non-null or the !! throws.
        if (eventDetail.banner_id > 0 && eventDetail.banner!!.status == 0) {
            banner = eventDetail.banner
            //显示bannerLayout
            banner_LinearLayout_fg.visibility = View.VISIBLE
            banner_LinearLayout.visibility = View.VISIBLE

            println("bannerpic:" + banner?.pic)
            //load pic
            GlideApp.with(this)
                .load(banner?.pic)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                .transition(DrawableTransitionOptions().crossFade())
                .into(banner_pic)

            //load zan
            bannerZan.text = banner?.zan.toString()

            bannerFanZan.text = banner?.fanzan.toString()

            btn_banner_title.text = banner?.title
            //初始化banerwebview
            if (banner?.description == "") {
                //描述字段缺省
                eventbanner_webView.visibility = View.GONE
            } else {
                // An empty description hides the banner WebView. Any other description is wrapped
                // with the detail's css and js.
                eventbanner_webView.loadData(
                    HtmlUtils.structHtml(banner?.description, eventDetail.css, eventDetail.js, "UTF-8"),
                    "text/html; charset=UTF-8", "UTF-8"
                )
            }

            //banner URL
            if (banner?.url != "" && banner?.url != "#") {
                // The title and picture get click handlers only when the url is neither empty nor
                // "#". Otherwise tapping them does nothing.
                btn_banner_title.setOnClickListener {
                    startActivity(
                        Intent(this, WebLiuLanActivity::class.java)
                            .putExtra("url", banner?.url).putExtra("title", banner?.title)
                    )
                }

                banner_pic.setOnClickListener {
                    startActivity(
                        Intent(this, WebLiuLanActivity::class.java)
                            .putExtra("url", banner?.url).putExtra("title", banner?.title)
                    )
                }
            }

            // Both votes send the banner id and the current uid. The replies arrive in
            // setEventBannerzan and setEventBannerfanzan.
            imageBtnZan.setOnClickListener {
                presenter.submitEventBannerzan(banner?.id!!, uid)
                //点赞统计
            }
            imageBtnFanZan.setOnClickListener {
                presenter.submitEventBannerfanzan(banner?.id!!, uid)
                //反赞统计
            }

        } else {//隐藏banner布局
            banner_LinearLayout_fg.visibility = View.GONE
            banner_LinearLayout.visibility = View.GONE
        }

        //load join list
        presenter.loadEventJoinData(eventDetail.event_id, uid, 0, "renmeto")
        // Opens EventJoinListActivity with the id and the intent's EventBean.
        tv_joinckgd.setOnClickListener {
            // On Lollipop and later the tapped view's transitionName drives a shared-element
            // transition; older versions start the activity plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, tv_joinckgd, tv_joinckgd.transitionName
                )
                startActivity(
                    Intent(this, EventJoinListActivity::class.java)
                        .putExtra("id", eventId)
                        .putExtra("event", event),
                    compat.toBundle()
                )
            } else {
                startActivity(
                    Intent(this, EventJoinListActivity::class.java)
                        .putExtra("id", eventId)
                        .putExtra("event", event)
                )
            }
        }

    }

    // submit操作
    override fun setEventDian(eventDian: EventDian) {
        // The counter always takes the returned num. Status 1 shows the filled icon, status 2 the
        // outline icon, and any other status changes only the toast.
        val num = eventDian.num
        if (eventDian.type == "like_num") {
            like_num.text = num.toString()
            // A type that is neither "like_num" nor "follow" updates nothing.
            if (eventDian.status == 1) {
                btnLike.setBackgroundResource(R.drawable.like)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            } else if (eventDian.status == 2) {
                btnLike.setBackgroundResource(R.drawable.likek)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }
        }
        if (eventDian.type == "follow") {
            follow.text = num.toString()
            if (eventDian.status == 1) {
                btnShoucang.setBackgroundResource(R.drawable.shoucang)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            } else if (eventDian.status == 2) {
                btnShoucang.setBackgroundResource(R.drawable.shoucangk)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Always shows the server message. Only status 1 marks the user as registered and closes the
     * form.
     */
    override fun setEventJoin(resBean: ResBean) {
        showToast(this, resBean.tishi)
        if (resBean.status == 1) {
            btn_woyaobaoming.text = "已报名"
            btnBaoming.visibility = View.GONE
            scrollViewBaomingFrom.visibility = View.GONE
            linearLayoutBaomingFrom.visibility = View.GONE
            // The new count is the intent's join_num plus one, so 5 shows as 6, whatever
            // setEventDetail displayed. join_num must be non-null here.
            join_num.text = (event.join_num!! + 1).toString()
        }
    }

    /**
     * The new value is written only into the row at selectedPosition and only when status is 1.
     * Any other reply just shows its message.
     */
    override fun setEventAddTuiJianZhiShu(addTuiJianZhiShu: AddTuiJianZhiShu) {
        showToast(this, addTuiJianZhiShu.tishi)
        if (addTuiJianZhiShu.status == 1 && selectedPosition != null) {
            adapter.updateItemValue(addTuiJianZhiShu.zhishu, selectedPosition!!)
        }
    }

    //我的助力
    private val zhuliList = ArrayList<Zhuli>()
    /**
     * The adapter's data is replaced with the received list rather than appended to.
     */
    override fun setEventZhuliList(zhuliList: ArrayList<Zhuli>) {
        adapter.repleaceData(zhuliList)
    }


    /**
     * Puts the WebView's video view into fullscreen. It switches to landscape, wraps the view in a
     * black FullscreenHolder on the window's decor view, records the view and callback, and sets
     * FLAG_FULLSCREEN.
     */
    private fun enterFullscreen(view: View, callback: WebChromeClient.CustomViewCallback) {
        // While one video view is already fullscreen, the new one is dismissed at once through its
        // own callback.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.decorView
        //全屏
        val decorView = this.window.decorView
        // The decor view is cast to FrameLayout so that the holder can be added on top of the
        // whole window.
        val fullscreenContainer: FrameLayout = decorView as FrameLayout
        fullscreenHolder = FullscreenHolder(this)
        (fullscreenHolder as FullscreenHolder).addView(view, fullscreenLayoutParams)
        fullscreenContainer.addView(fullscreenHolder, fullscreenLayoutParams)
        customView = view

        // false means entering, so FLAG_FULLSCREEN is set.
        setFullscreenFlag(false)
        customViewCallback = callback

    }

    /**
     * Does nothing unless a custom view is showing. Otherwise it undoes enterFullscreen: portrait
     * orientation, flag cleared, holder removed, references cleared, then the WebView's callback
     * is notified.
     */
    private fun exitFullscreen() {
        if (customView == null) {
            return
        }

        //取消全屏
        requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setFullscreenFlag(true)
        val window = this.window
        val decorView = window.decorView
        val fullscreenContainer: FrameLayout = decorView as FrameLayout
        // Clearing fullscreenHolder and customView afterwards lets onKeyUp and enterFullscreen see
        // that no video is fullscreen.
        fullscreenContainer?.removeView(fullscreenHolder)
        fullscreenHolder = null
        customView = null
        if (null != customViewCallback) customViewCallback!!.onCustomViewHidden()

        // Keeps the intro WebView visible after the video view is removed.
        eventjieshao_webView.visibility = View.VISIBLE
    }

    /**
     * Status 1 updates the shown count from the reply. Every status shows the reply's message.
     */
    override fun setEventBannerzan(res: BannerZan) {
        if (res.status == 1) {
            bannerZan.text = res.zan.toString()
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Follows the same rule as setEventBannerzan, for the fanzan counter.
     */
    override fun setEventBannerfanzan(res: BannerFanZan) {
        if (res.status == 1) {
            bannerFanZan.text = res.fanzan.toString()
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The callback is kept from enterFullscreen so exitFullscreen can tell the WebView the view
     * was hidden.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private val fullscreenLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * fullscreenHolder is non-null only while a video is fullscreen, and exitFullscreen removes it
     * from the decor view.
     */
    private var fullscreenHolder: FrameLayout? = null
    /**
     * customView is the state flag checked by onKeyUp, enterFullscreen and exitFullscreen.
     */
    private var customView: View? = null

    /**
     * A black container placed over the whole window behind a fullscreen video view.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        /**
         * Consumes every touch that reaches the holder, so touches do not fall through to the
         * screen beneath it.
         */
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * setFlags with the FLAG_FULLSCREEN mask sets the flag when flag equals the mask and clears it
     * when flag is 0. isExit true therefore leaves fullscreen.
     */
    private fun setFullscreenFlag(isExit: Boolean) {
        val flag = if (isExit) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * A null type gives just the milliseconds, and any other type is put in front of them.
     */
    private fun generateUniqueId(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis();
    }

    /**
     * Every navigation is intercepted and returns true. http or https links to the host checked in
     * isSiteUrl load in the same WebView. Any other URL opens WebLiuLanActivity with the URL and
     * the current page title.
     */
    inner class LinkWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The URL leaves the WebView only through this branch, where any non-matching link is
            // handed to WebLiuLanActivity.
            if (isSiteUrl(url)) {
                view.loadUrl(url)
            } else {
                startActivity(
                    Intent(this@EventViewActivity, WebLiuLanActivity::class.java)
                        .putExtra("url", url).putExtra("title", view.title)
                )
            }
            return true
        }

        /**
         * Returns false when the scheme or host is missing or the scheme is not http or https;
         * schemes and hosts are lowercased before comparing.
         */
        private fun isSiteUrl(url: String): Boolean {
            val uri = Uri.parse(url)
            // A link with no scheme, or with one such as mailto, fails here and is opened in
            // WebLiuLanActivity instead.
            val scheme = uri.scheme?.toLowerCase() ?: return false
            if (scheme != "http" && scheme != "https") return false
            val host = uri.host?.toLowerCase() ?: return false
            // The host must equal the domain or end with a dot followed by it. A host that ends in
            // the same letters without that dot, such as one with extra letters before the domain,
            // does not match.
            return host == "appsite.example" || host.endsWith(".appsite.example")
        }
    }
}
