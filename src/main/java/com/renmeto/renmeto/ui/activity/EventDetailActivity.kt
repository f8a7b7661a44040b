/*
 * Shows one event's detail screen. The header comes from the EventBean passed in the launching
 * intent, and the rest arrives from EventDetailPresenter through the EventDetailContract.View
 * callbacks. initData must run before initView, because initView reads event, id and uid; initView
 * attaches the presenter before requesting the detail, and setEventDetail then asks for the
 * supporter list. Like, follow, sign-up, supporter boost and banner votes all go to the presenter
 * and come back through a matching set* callback that updates counts and icons. Three WebViews
 * render HTML built by HtmlUtils, fullscreen video is moved into a FullscreenHolder laid over the
 * decor view, and sharing sends a webpage message through the app-wide wxApi.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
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

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.mvp.event.EventDetailContract
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.mvp.presenter.EventDetailPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.ZhuliListAdapter
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_event_detail.*

@SuppressLint("Registered")
class EventDetailActivity : BaseActivity(),EventDetailContract.View {
    // The kotlinx synthetic view references used throughout this class resolve against this same
    // activity_event_detail layout.
    override fun layoutId(): Int = R.layout.activity_event_detail

    override fun initData() {

        // The cast throws if the extra is missing or is not an EventBean, so this screen can only
        // be opened with an event attached.
        event = intent.getSerializableExtra(IntentKeys.ExtraKeys.eventKey()) as EventBean
        id = event.id
        //uid赋值
        // 在 Activity 重写的 onCreate() 等方法中初始化本地的 Application 类对象
        appData = application as MyApplication
        uid = 1
        // userInfo!! throws when no user is stored; the 1 assigned just above is always
        // overwritten here.
        uid =appData.userInfo!!.uid

    }
    override fun start() {
    }

    // Runs every time the screen becomes visible, so after coming back from LoginActivity the uid
    // and the sign-up form reflect the account that is now stored.
    override fun onStart() {
        super.onStart()
        appData = application as MyApplication
        uid =appData.userInfo!!.uid
        setbaomingxinxi()
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {

        //初始化活动信息
        initxinxiview()


        //初始化webview
        initWebView()
        initbmxzwebview()
        initbannerwebview()
        initbaoming()
        //presenter初始化
        mPresenter.attachView(this)

        // The reply arrives in setEventDetail, which fills the counters, the WebViews and the
        // banner, and starts the supporter list load.
        mPresenter.loadEventDetail(id,uid)

        mLayoutStatusView = multipleStatusView
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        // The toolbar's back arrow just finishes the activity; the hardware back key is handled
        // separately in onKeyUp.
        toolbar.setNavigationOnClickListener { finish() }

        btnShare.setOnClickListener { share()}

        //支持者
        recyclerView_joinlist.layoutManager = LinearLayoutManager(this)
        // mAdapter is lazy, so this first access creates it around itemList; later lists replace
        // its data through setEventZhuliList.
        recyclerView_joinlist.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : ZhuliListAdapter.OnItemClickListener{
            override fun onItemClick(view: View, item: Zhuli, position: Int) {
                println("点击了${item.name}")
                //点击增加助力
                if (!appData.loginType.isNullOrEmpty() && appData.loginType != "" && appData.userInfo!!.password != "zhuixingzu"){
                    // Remembers the tapped row so setEventAddTuiJianZhiShu can highlight it when
                    // the reply comes; a second tap before the reply overwrites it.
                    dqposition = position
                    mPresenter.submitEventAddTuiJianZhiShu(item.id, uid, appData.userInfo!!.password)
                } else {
                    ToastUtils.show(this@EventDetailActivity,"还没有登录,或登录超时，请重新登录！")
                    startActivity(Intent(this@EventDetailActivity, LoginActivity::class.java))
                }
            }

            fun onItemLongClick(view: View, item: Zhuli, position: Int) {
            }
        })
        mLayoutStatusView = multipleStatusView

    }
    // Builds a fresh PopupMenu from menu_view on each tap. Both items build the same webpage
    // message (shareurl, title and the date/place description) and differ only in the target
    // scene.
    fun share(){
        popupMenu = PopupMenu(this,btnShare)
        menu= popupMenu.menu
        menuInflater.inflate(R.menu.menu_view, menu)
        popupMenu.setOnMenuItemClickListener (object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.wxfx ->{
                        Toast.makeText(this@EventDetailActivity,"正在启动微信请稍等,分享到微信好友...",Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareurl
                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description
                        //获取缩略图
                        imageView_pic.setDrawingCacheEnabled(true)
                        imageView_pic.buildDrawingCache()
                        val thumb = imageView_pic.getDrawingCache()
                        // Scales with filtering to 60x60; if the view has no cache yet, thumb is
                        // null and the default_avatar resource is used instead.
                        val thumbBmp = thumb?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        thumb?.recycle()
                        val thumbImage = if (thumbBmp != null) {
                            thumbBmp
                        } else {
                            BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                        }
                        imageView_pic.destroyDrawingCache()
                        msg.setThumbImage(thumbImage)
                        req = SendMessageToWX.Req()
                        // Gives each request a distinct transaction tag, e.g. "webpage" followed
                        // by the current millisecond count.
                        req.transaction = buildTransaction("webpage")
                        req.message = msg
                        // WXSceneSession sends to a single chat, while the second branch uses
                        // WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        //调用api接口发送数据到微信
                        appData.wxApi!!.sendReq(req)
                    }
                    R.id.wxpyqfx->{
                        Toast.makeText(this@EventDetailActivity,"正在启动微信请稍等,分享到微信朋友圈...",Toast.LENGTH_LONG).show()
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareurl
                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description
                        //获取缩略图
                        imageView_pic.setDrawingCacheEnabled(true)
                        imageView_pic.buildDrawingCache()
                        val thumb = imageView_pic.getDrawingCache()
                        val thumbBmp = thumb?.let { Bitmap.createScaledBitmap(it, 60, 60, true) }
                        thumb?.recycle()
                        val thumbImage = if (thumbBmp != null) {
                            thumbBmp
                        } else {
                            BitmapFactory.decodeResource(resources, R.mipmap.default_avatar)
                        }
                        imageView_pic.destroyDrawingCache()
                        msg.setThumbImage(thumbImage)
                        req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("webpage")
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        //调用api接口发送数据到微信
                        appData.wxApi!!.sendReq(req)
                    }
                }
                // Returning false reports the click as not consumed; the share request has already
                // been sent by this point.
                return false
            }
        })
        popupMenu.show()
    }
    private fun buildTransaction(type: String?): String {
        // A null type yields only the millisecond count; otherwise the type is used as a prefix,
        // e.g. "webpage12345" at 12345 ms.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
    // Null until a supporter row is tapped.
    private var dqposition :Int? = null
    val KEY_SHARE_TYPE: String = "key_share_type"
    val SHARE_CLIENT = 1
    val SHARE_ALL_IN_ONE = 2
    private var mShareType: Int = SHARE_CLIENT
    // Assigned in initData and again in onStart; every login check and wxApi call reads it.
    lateinit var appData : MyApplication
    lateinit var req: SendMessageToWX.Req
    lateinit var popupMenu: PopupMenu
    lateinit var menu: Menu
    // The logged-in user's id, sent with every presenter request; stays 0 only until initData
    // runs.
    var uid:Long = 0
    private var imageUrl: String? = null
    private var title:String? = null
    // Set from the intent in initData; setEventJoin and the join-list launcher read it later.
    lateinit var event: EventBean
    var banner: BannerBean? = null
    var id: Int = 0
    internal var flag: Int = 0
    // Set to true once setEventDetail has loaded the introduction HTML.
    var jiazaizixunwebwancheng:Boolean = false
    private var loadingMore: Boolean = false
    private var mEventDetail: EventDetail? = null
    // Created on first use in initView, and detached again in onDestroy.
    private val mPresenter by lazy { EventDetailPresenter() }
    private  var itemList = ArrayList<Zhuli>()
    private val mAdapter by lazy { ZhuliListAdapter(this, itemList, R.layout.item_eventjoin_zhuli) }
    private var mTitle: String? = null
    override fun setEventZhuliList(zhuliList: ArrayList<Zhuli>) {
        // Fills the supporter list that setEventDetail requested through loadEventJoinData.
        mAdapter.replaceData(zhuliList)
    }

    override fun setEventAddTuiJianZhiShu(addTuiJianZhiShu: AddTuiJianZhiShu) {
        ToastUtils.show(this, addTuiJianZhiShu.tishi)
        // Highlights only when the server reports status 1 and a row was tapped; zhishu is the
        // value passed to the adapter for that row. The server's message is shown in every case.
        if (addTuiJianZhiShu.status == 1 && dqposition != null){
            mAdapter.highlightItem(addTuiJianZhiShu.zhishu, dqposition!!)
        }
    }

    private var description:String? = null
    // Prefills the sign-up form from the stored profile; any missing field shows as an empty box.
    private fun setbaomingxinxi(){
        editTextName.setText(appData.userInfo?.realname)
        editTextMobile.setText(appData.userInfo?.mobile)
        editTextEmail.setText(appData.userInfo?.email)
        editTextCity.setText(appData.userInfo?.residecity)
        editTextCompanny.setText(appData.userInfo?.company)
        editTextPosition.setText(appData.userInfo?.position)
    }
    // The guarded buttons below treat only an empty loginType as logged out, unlike the supporter
    // boost, which also rejects null.
    private fun initbaoming(){
        setbaomingxinxi()

        btnLike.setOnClickListener{
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this, LoginActivity::class.java))
            }else{
                // setEventDian branches on the same "like_num" and "follow" strings to decide
                // which counter and icon to update.
                mPresenter.submitEventDian(event.id,uid,"like_num")
            }
        }
        btnShoucang.setOnClickListener {
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                mPresenter.submitEventDian(event.id,uid,"follow")
            }
        }
        like_num.setOnClickListener{
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                mPresenter.submitEventDian(event.id,uid,"like_num")
            }

        }
        follow.setOnClickListener {
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                mPresenter.submitEventDian(event.id,uid,"follow")
            }
        }
        btnBaoming.setOnClickListener {
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                // The form lives in two containers, and both must be shown; btnCancel and a
                // successful setEventJoin hide both again.
                scrollViewBaomingFrom.visibility = View.VISIBLE
                linearLayoutBaomingFrom.visibility = View.VISIBLE
            }
        }
        btnCancel.setOnClickListener {
            scrollViewBaomingFrom.visibility = View.GONE
            linearLayoutBaomingFrom.visibility = View.GONE
        }
        btnSure.setOnClickListener {
            if (appData.loginType==""){
                ToastUtils.show(this, "您还没有登录，请先登录！")
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                // Fields are checked in form order and the first empty one stops submission with
                // its own toast; text is not trimmed, so a single space counts as filled.
                val name = editTextName.text.toString()
                if (name.isEmpty()){
                    Toast.makeText(this,"姓名输入不能为空",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val mobile = editTextMobile.text.toString()
                if (mobile.isEmpty()){
                    Toast.makeText(this,"联系电话不能为空！",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val email = editTextEmail.text.toString()
                if (email.isEmpty()){
                    Toast.makeText(this,"Email不能为空",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val city = editTextCity.text.toString()
                if (city.isEmpty()){
                    Toast.makeText(this,"所在城市不能为空",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val company = editTextCompanny.text.toString()
                if (company.isEmpty()){
                    Toast.makeText(this,"公司名称不能为空，如果是学生请填学校名称，如自由职业者或暂无公司请填写无。",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val position = editTextPosition.text.toString()
                if (position.isEmpty()){
                    Toast.makeText(this,"职位名称不能为空，如果是学生请填学生，如暂无公司职位请填写无。",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The reply comes back in setEventJoin.
                mPresenter.submitEventJoin(event.id,uid,name,mobile,email, city , company, position )
            }

        }

    }

    override fun setEventJoin(resBean: ResBean) {
        ToastUtils.show(this, resBean.tishi)
        // Only status 1 changes the UI; any other status shows just the server message.
        if (resBean.status ==1 ){
            btn_woyaobaoming.text = "已报名"
            btnBaoming.visibility = View.GONE
            scrollViewBaomingFrom.visibility = View.GONE
            linearLayoutBaomingFrom.visibility = View.GONE
            // Increments the count from the intent's EventBean rather than from the server detail,
            // e.g. "12" shows as 13. It throws if join_num is null or not a number.
            join_num.setText((event.join_num!!.toInt()+1).toString())
        }
    }

    override fun setEventDian(eventDian: EventDian) {
        // The returned count is shown whatever the status. Status 1 shows the filled icon, 2 the
        // outlined one ("k" suffix), and anything else only shows the message.
        val num = eventDian.num
        if (eventDian.type =="like_num"){
            like_num.setText(num.toString())
            if (eventDian.status == 1){
                btnLike.setBackgroundResource(R.drawable.like)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }else if (eventDian.status == 2){
                btnLike.setBackgroundResource(R.drawable.likek)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }
        }
        if (eventDian.type =="follow"){
            follow.setText(num.toString())
            if (eventDian.status == 1){
                btnShoucang.setBackgroundResource(R.drawable.shoucang)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }else if (eventDian.status == 2){
                btnShoucang.setBackgroundResource(R.drawable.shoucangk)
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this, eventDian.tishi, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private var shareurl:String? = null
    // Fills the header from the intent's EventBean alone, so it appears before any server reply.
    fun initxinxiview(){
        GlideApp.with(this)
                .load(event.pic)
                .apply(RequestOptions().centerCrop() .placeholder(R.drawable.placeholder_banner))
                .transition(DrawableTransitionOptions().crossFade())
                .into(imageView_pic)
        imageUrl = event.pic
        title = event.title
        // start_date and joinend_date are epoch seconds as strings, multiplied by 1000 into
        // milliseconds, e.g. "120" becomes 120000. The share text uses the date-only formatter,
        // while the labels below use the date-time one.
        description = "开始时间："+Tools.getDateToString(event.start_date!!.toLong()*1000)+
                "\n结束时间："+Tools.getDateToString(event.joinend_date!!.toLong()*1000)+
                "\n活动地点："+event.city
        tv_title.text = event.title
        tv_start_date.text = "开始时间："+Tools.getDatetimeToString(event.start_date!!.toLong()*1000)
        tv_joinend_date.text = "截止时间："+Tools.getDatetimeToString(event.joinend_date!!.toLong()*1000)
        tv_city.text = "活动地点："+event.city
        tv_feiyong.text = "活动费用：免费"
        tv_zhubanfang.text = "主办方："+event.host
        // The organizer's avatar is fetched by the event's uid, with the "ava" drawable shown
        // until it loads.
        val avaurl="http://app.eventhub.example/avatar.php?uid="+event.uid+"&size=middle"
        GlideApp.with(this)
                .load(avaurl)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.ava))
                .transition(DrawableTransitionOptions().crossFade())
                .into(img_ava)

        tv_zhubangongsi.text = event.duty_name
    }
    @SuppressLint("ClickableViewAccessibility","SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings: WebSettings

        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        webSettings  = eventjieshao_webView.settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Mixed-content mode is set only on API 22 and above.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.domStorageEnabled = true
        webSettings.pluginState=WebSettings.PluginState.ON
        webSettings.javaScriptEnabled = true // 设置支持javascript脚本
        webSettings.allowFileAccess = true
        webSettings.setBuiltInZoomControls(false) // 不显示缩放按钮
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 支持内容重新布局
        // 设置编码格式
        webSettings.defaultTextEncodingName = "UTF-8"
        // 设置 缓存模式
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setDatabaseEnabled(true)
        eventjieshao_webView.webViewClient = MyWebViewClient()
        // The chrome client sends HTML5 fullscreen video to showCustomView and hideCustomView.
        eventjieshao_webView.webChromeClient = object : WebChromeClient() {
            // Returns an empty full-size FrameLayout as the view shown while a video loads.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@EventDetailActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    jiazaizixunwebwancheng
                }
            }
        }
        //加载
        eventjieshao_webView.clearCache(true)
        // The real introduction HTML replaces this page later in setEventDetail via
        // loadDataWithBaseURL.
        eventjieshao_webView.reload()
        eventjieshao_webView.loadUrl("")

    }

    // Reloads the introduction WebView each time the activity pauses, before the superclass call.
    override fun onPause() {
        eventjieshao_webView.reload()
        super.onPause()
    }

    // Shared by all three WebViews, so links in the introduction, the notice and the banner follow
    // the same routing.
    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links on the event site's domain stay inside the tapped WebView; any other URL opens
            // in WebLiuLanActivity with the current page's title. Returning true means the WebView
            // never navigates on its own.
            if (isEventHubHost(url)) {
                view.loadUrl(url)
            } else {
                val intent = Intent(this@EventDetailActivity, WebLiuLanActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", view.title)
                startActivity(intent)
            }
            return true
        }

        private fun isEventHubHost(url: String): Boolean {
            // A URL without a host returns false and opens externally. Matching is
            // case-insensitive, and the leading dot in the suffix means "m." plus the domain
            // matches but a longer name that merely ends in the same letters does not.
            val host = Uri.parse(url).host?.toLowerCase() ?: return false
            return host == "eventhub.example" || host.endsWith(".eventhub.example")
        }

    }

    // customView being non-null is the single marker that fullscreen video is showing; the
    // container and callback are kept so hideCustomView can undo it.
    private var fullscreenContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    // One shared match-parent LayoutParams used both for the video inside the holder and for the
    // holder inside the decor view.
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // A second fullscreen request while one is active is refused at once by telling its
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The decor view is a FrameLayout on Android, so the holder can be stacked over the whole
        // window, status bar area included.
        val decor = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    // A black backdrop for fullscreen video. Returning true from onTouchEvent swallows touches the
    // video leaves unhandled, so they never reach the screen underneath.
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    // Undoes showCustomView in reverse: back to portrait, status bar restored, holder removed and
    // state cleared, then the WebView is told the view was hidden. Does nothing when no video is
    // fullscreen.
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
        eventjieshao_webView.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is used as the mask, so visible clears that flag and hidden sets it,
        // leaving other window flags untouched.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    // Back first leaves fullscreen video; only when none is showing does it close the screen. Both
    // cases consume the key.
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
            else ->{
                return super.onKeyUp(keyCode, event)
            }
        }

    }

    // Applies the server's view of the event: join state, counters, the HTML bodies, the optional
    // banner, and the request for the supporter list.
    override fun setEventDetail(eventDetail: EventDetail) {

        eventDetail.let {
            shareurl = it.share_url
            println("是否结束："+it.isend)
            // Ended takes precedence over joined: isend=1 with isjoin=1 still shows "已结束" and
            // hides the sign-up button. Only isend other than 1 with isjoin other than 1 shows the
            // button.
            if (it.isend == 1 ){
                btn_woyaobaoming.text = "已结束"
                btnBaoming.visibility = View.GONE
            }else if(!(it.isjoin == 1)){
                btnBaoming.visibility = View.VISIBLE
                btn_woyaobaoming.text = "未报名"
            }else{
                btn_woyaobaoming.text = "已报名"
                btnBaoming.visibility = View.GONE
            }
            follow.setText(it.follow.toString())
            like_num.setText(it.like_num.toString())
            join_num.setText(it.join_num.toString())
            if (it.is_like_num == 1){
                btnLike.setBackgroundResource(R.drawable.like)
            }else{
                btnLike.setBackgroundResource(R.drawable.likek)
            }
            if (it.is_follow == 1){
                btnShoucang.setBackgroundResource(R.drawable.shoucang)
            }else{
                btnShoucang.setBackgroundResource(R.drawable.shoucangk)
            }
            //加载数据
            jiazaizixunwebwancheng =true

            // The HTML is built from the introduction plus the event's css and js, and loaded with
            // no base URL.
            eventjieshao_webView.loadDataWithBaseURL(null, HtmlUtils.structHtml(it.introduction,it.css,it.js,"utf-8"),"text/html; charset=UTF-8", "UTF-8", null);
            // With no sign-up notice the whole WebView is hidden; otherwise its "loading"
            // placeholder is replaced.
            if (it.bmxz != null ){
                eventbmxz_webView.loadDataWithBaseURL(null, HtmlUtils.structHtml(it.bmxz,it.css,it.js,"utf-8"),"text/html; charset=UTF-8", "", null);
            }else{
                eventbmxz_webView.visibility = View.GONE
            }
            // The banner shows only when banner_id is positive and the banner's status is 0.
            // banner!! throws if the id is positive but no banner object was sent.
            if (it.banner_id > 0 && it.banner!!.status == 0){
                    banner_LinearLayout_fg.visibility = View.VISIBLE
                    banner_LinearLayout.visibility = View.VISIBLE
                banner = it.banner
                println("bannerpic:"+banner?.pic)
                GlideApp.with(this)
                        .load(banner?.pic)
                        .apply(RequestOptions() .placeholder(R.drawable.placeholder_banner))
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(banner_pic)
                bannerZan.text= banner?.zan.toString()
                bannerFanZan.text =banner?.fanzan.toString()
                btn_banner_title.text = banner?.title
                // An empty description hides the banner WebView instead of loading an empty page.
                if (banner?.description ==""){
                    eventbanner_webView.visibility = View.GONE
                }else{
                    eventbanner_webView.loadDataWithBaseURL(null, HtmlUtils.structHtml(banner?.description,it.css,it.js,"UTF-8"), "text/html; charset=UTF-8", "UTF-8", null)
                }
                // A url of "" or "#" leaves the banner title and picture without click handlers.
                if (banner?.url !=""){
                    if (banner?.url !="#"){
                        btn_banner_title.setOnClickListener {
                            startActivity(Intent(this@EventDetailActivity, WebLiuLanActivity::class.java)
                                    .putExtra("url",banner?.url)
                                    .putExtra("title",banner?.title)
                                    )
                        }
                        banner_pic.setOnClickListener {
                            startActivity(Intent(this@EventDetailActivity, WebLiuLanActivity::class.java)
                                    .putExtra("url",banner?.url)
                                    .putExtra("title",banner?.title)
                                    )
                        }
                    }
                }
                // Votes use the banner's id, and their replies update the counts in
                // setEventBannerzan and setEventBannerfanzan.
                imageBtnZan.setOnClickListener {
                    mPresenter.submitEventBannerzan(banner!!.id,uid)
                }
                imageBtnFanZan.setOnClickListener {
                    mPresenter.submitEventBannerfanzan(banner!!.id,uid)
                }
            }else{
                banner_LinearLayout_fg.visibility = View.GONE
                banner_LinearLayout.visibility = View.GONE
            }
            //支持者信息
            mPresenter.loadEventJoinData(it.event_id,uid,0,"renmeto")

            tv_joinckgd.setOnClickListener {
                // On API 21 and above tv_joinckgd is used as a shared-element transition into
                // EventJoinListActivity; older versions start it plainly with the same extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,tv_joinckgd,tv_joinckgd.transitionName)
                    startActivity(Intent(this,EventJoinListActivity::class.java)
                            .putExtra("id",id)
                            .putExtra("event",event),options.toBundle()
                    )
                }else{
                    startActivity(Intent(this,EventJoinListActivity::class.java)
                            .putExtra("id",id)
                            .putExtra("event",event))
                }
            }
        }
    }

    // Only status 1 updates the shown count; the server message is toasted in both cases.
    override fun setEventBannerzan(res: BannerZan) {
        if (res.status ==1 ){
            bannerZan.text = res.zan.toString()
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }
    }

    override fun setEventBannerfanzan(res: BannerFanZan) {
        if (res.status == 1 ){
            bannerFanZan.text = res.fanzan.toString()
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, res.tishi, Toast.LENGTH_SHORT).show()
        }
    }

    // Same setup as the introduction WebView but with single-column layout. The text shown here
    // stays until setEventDetail loads the notice or hides the view.
    fun initbmxzwebview(){
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings: WebSettings = eventbmxz_webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.javaScriptEnabled = true // 设置支持javascript脚本
        webSettings.domStorageEnabled =true
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.pluginState=WebSettings.PluginState.ON
        webSettings.allowFileAccess=true;
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort=true
        webSettings.setDatabaseEnabled(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.defaultTextEncodingName="UTF-8" //设置编码格式
        eventbmxz_webView.setWebChromeClient(WebChromeClient())
        eventbmxz_webView.setWebViewClient(MyWebViewClient()) // 设置网页呈现的行为
        eventbmxz_webView.loadData("报名须知在加载中...","text/html; charset=UTF-8", "")

    }
    // Starts empty; setEventDetail either loads the banner description or hides this view.
    fun initbannerwebview(){
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val webSettings: WebSettings = eventbanner_webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.javaScriptEnabled = true // 设置支持javascript脚本
        webSettings.domStorageEnabled =true
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.pluginState=WebSettings.PluginState.ON
        webSettings.allowFileAccess=true;
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort=true
        webSettings.setDatabaseEnabled(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.defaultTextEncodingName="UTF-8" //设置编码格式
        eventbanner_webView.setWebChromeClient(WebChromeClient())
        eventbanner_webView.setWebViewClient(MyWebViewClient()) // 设置网页呈现的行为
        eventbanner_webView.loadData("","text/html; charset=UTF-8", "")

    }

    // multipleStatusView switches the whole screen between loading, content, no-network and error
    // states.
    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this, errorMsg)
        // Network failures get the dedicated no-network state; every other code falls back to the
        // generic error state.
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {
                multipleStatusView?.showNoNetwork()
            }
            else -> {
                multipleStatusView?.showError()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }
}
