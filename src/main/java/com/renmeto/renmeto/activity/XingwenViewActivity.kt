/*
 * Shows one news article and its related content. The presenter fetches the article by aid and
 * uid, and setViewcontent fills the WebView, counters and keyword tags. setViewcontent then asks
 * the presenter for related search results, the comment list and a banner, which come back through
 * setSearchResult, setCommentlistData and setBannerData. Like, bookmark and comment posting go
 * straight to the server as Volley POST requests carrying the user's uid and password from
 * MyApplication. WebView video fullscreen moves the page's custom view into a black holder on the
 * window's decor view and back, and the back key leaves fullscreen first. A share popup sends the
 * article link to WeChat.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.CommentlistAdapter
import com.renmeto.renmeto.adapter.SearchDetailAdapter
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.AddCommentBean
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.chongxie.FlowLayout
import com.renmeto.renmeto.chongxie.SoftKeyBoardListener
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.XingwenViewContract
import com.renmeto.renmeto.mvp.presenter.XingwenViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.utils.GoToUtils
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_zixunview.*

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

class XingwenViewActivity : BaseActivity(), XingwenViewContract.View {

    private val mode = 1

    /**
     * Copied from the article's pingtai in setViewcontent; stays 0 until then, yet sendComment and
     * the CommentActivity launch both use it.
     */
    private var platform: Int = 0

    /**
     * Copied from the article in setViewcontent and passed to CommentActivity; 0 before the
     * content arrives.
     */
    private var type: Int = 0

    /**
     * Current user's uid, read in initView before the content request; sendComment sends it with
     * each comment.
     */
    private var uid: Long = 0

    /**
     * Set from the article in setViewcontent; goToRuzhuActivity does nothing while it is 0 or
     * less.
     */
    private var ruzhuId: Int = 0

    lateinit var popupMenu: PopupMenu

    lateinit var menu: Menu

    /**
     * Share link, title and summary stay null until setViewcontent runs, so a share made earlier
     * sends null fields.
     */
    private var shareUrl: String? = null

    private var shareTitle: String? = null

    private var summary: String? = null

    lateinit var appData: MyApplication

    /**
     * Rebuilt for every share from showShareMenu.
     */
    lateinit var req: SendMessageToWX.Req

    /**
     * Set just before the article HTML is loaded, so onProgressChanged reveals webviewyixia for
     * that load and not for the blank reloads at the end of setupWebView.
     */
    var contentLoaded = false;

    /**
     * Article id from the launching intent; every request and the CommentActivity launch use it.
     */
    var aid: Long = 0

    /**
     * Guards end-of-list handling in the related-results list; only setSearchResult clears it.
     */
    private var searchLoading = false

    /**
     * Keeps the comment list from launching CommentActivity again; only setCommentlistData or
     * setMoreCommentData clears it, so further scrolls to the end do nothing until one of them
     * runs.
     */
    private var commentLoading = false

    /**
     * Non-null exactly while a WebView video is fullscreen; showCustomView and both back-key
     * handlers test it.
     */
    private var customView: View? = null

    private var fullscreenHolder: FrameLayout? = null

    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    internal var onKey: View.OnKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        false
    }

    /**
     * List handed to mAdapter when the adapter is first created.
     */
    private var commentList = ArrayList<CommentBean>()

    private var searchResults = ArrayList<XingwenBean.Data>()

    /**
     * Created on first use; attached in initView and detached in onDestroy.
     */
    private val mPresenter by lazy { XingwenViewPresenter() }

    private val mAdapter by lazy { CommentlistAdapter(this, commentList, R.layout.item_pinglunlist_image) }

    private val mResultAdapter: SearchDetailAdapter by lazy {
        SearchDetailAdapter(this, searchResults, R.layout.item_zixundata)
    }

    /**
     * Match-parent params shared by the fullscreen holder and by the video view placed inside it.
     */
    private val fullscreenParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Black container for a fullscreen video. onTouchEvent returns true, so touches that fall
     * through the video end here instead of reaching the article underneath.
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
     * Undoes showCustomView. It returns to portrait, clears the fullscreen flag, removes the
     * holder from the decor view and clears the state, then tells WebChromeClient through the
     * saved callback that the view is hidden. With no video fullscreen it returns at once, so a
     * second call does nothing.
     */
    private fun exitFullscreen() {
        if (customView == null) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setFullscreenFlag(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenHolder)
        fullscreenHolder = null
        customView = null
        customViewCallback?.onCustomViewHidden()
        zixun_web.visibility = View.VISIBLE
    }

    /**
     * Configures zixun_web once from initView. JavaScript is on, with this activity exposed to
     * page scripts as window.wv, along with DOM storage, a wide viewport and no-cache loading. It
     * then installs ZixunWebViewClient and a chrome client that drives fullscreen video and the
     * loaded indicator.
     */
    private fun setupWebView() {
        //启用硬件加速
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val mWebSettings = zixun_web.settings
        //设置安卓混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
            mWebSettings.domStorageEnabled = true
            mWebSettings.pluginState = WebSettings.PluginState.ON
            mWebSettings.javaScriptEnabled = true
            zixun_web.addJavascriptInterface(this, "wv");
        mWebSettings.allowFileAccess = true
        mWebSettings.builtInZoomControls = false
        mWebSettings.setSupportZoom(true)
        //支持通过JS打开新窗口
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        //将图片调整到合适的webview大小
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //设置编码格式
        mWebSettings.defaultTextEncodingName = "UTF-8"
        //允许使用缓存
        mWebSettings.setAppCacheEnabled(true)
        //加载模式设置:;
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.useWideViewPort = true
        mWebSettings.databaseEnabled=true
        zixun_web.setWebViewClient(ZixunWebViewClient())
        zixun_web.setWebChromeClient(object : WebChromeClient() {

            // Returns an empty match-parent FrameLayout as the view shown while a video buffers.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@XingwenViewActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

            // The WebView hands over its video view here; showCustomView moves it into the
            // fullscreen holder.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                exitFullscreen()
            }

            // Progress 100 also fires for the blank loads at the end of this setup; the
            // contentLoaded check keeps webviewyixia hidden until the article HTML has been
            // loaded.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100 && contentLoaded) {
                    webviewyixia.visibility = View.VISIBLE
                }
            }
        })
        // These loads happen before any article exists; the real content arrives later through
        // loadData in setViewcontent.
        zixun_web.clearCache (true)
        zixun_web.reload()

        zixun_web.loadUrl("")
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun layoutId() = R.layout.activity_zixunview

    /**
     * Called from page JavaScript as wv.goToRuzhuActivity(). It opens RuzhuViewActivity with the
     * article's ruzhu_id when one was set and does nothing otherwise.
     */
    @JavascriptInterface
    fun goToRuzhuActivity() {
        if (ruzhuId > 0) {
            showToast(this, "ruzhu_id")
            val intent = Intent(this, RuzhuViewActivity::class.java)
            intent.putExtra("ruzhu_id", ruzhuId);
            startActivity(intent)
        }
    }

    override fun initData() {
        // The cast throws if the intent carries no Long under "aid".
        aid = intent.getSerializableExtra("aid") as Long
        appData = application as MyApplication
    }

    /**
     * Wires the toolbar, WebView, both lists and the comment controls, then starts the content
     * request that drives the rest of the screen.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this, false)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The view must be attached before loadViewcontent, because the presenter reports back
        // through this activity's contract methods.
        mPresenter.attachView(this)
        setupWebView()

        appData = application as MyApplication
        // Throws when userInfo is null, since it is force-unwrapped.
        uid = appData.userInfo!!.uid;
        mPresenter.loadViewcontent(aid, uid);

        mLayoutStatusView = multipleStatusView

        btnShare.setOnClickListener {
            showShareMenu()
        }



      recyclerView_zixundata.layoutManager = LinearLayoutManager(this)
        recyclerView_zixundata.adapter = mResultAdapter
        // Sets searchLoading when a scroll-state change finds the last related result visible,
        // e.g. position 9 of 10 items.
        recyclerView_zixundata.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val adapterCount = recyclerView_zixundata.layoutManager!!.getItemCount()
                val layoutManager = recyclerView_zixundata.getLayoutManager() as LinearLayoutManager
                val lastCompletePosition = layoutManager.findLastVisibleItemPosition()

                if (!searchLoading && lastCompletePosition === adapterCount - 1) {
                        searchLoading = true

                }
            }
        })

        mAdapter.setItemClickListener(CommentClickListener())

        mRecyclerViewPinglun.layoutManager = LinearLayoutManager(this)
        mRecyclerViewPinglun.adapter = mAdapter
        // When the last visible comment is the last item, e.g. position 4 of 5, this opens
        // CommentActivity for the full list with the article's aid, type and pingtai.
        mRecyclerViewPinglun.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val adapterCount = mRecyclerViewPinglun.layoutManager!!.getItemCount()
                val layoutManager = mRecyclerViewPinglun.getLayoutManager() as LinearLayoutManager
                val lastCompletePosition = layoutManager.findLastVisibleItemPosition()

                if (!commentLoading && lastCompletePosition === adapterCount - 1) {
                    commentLoading = true

                    val intent = Intent(this@XingwenViewActivity, CommentActivity::class.java)
                    intent.putExtra("aid", aid);
                    intent.putExtra("type", type);
                    intent.putExtra("pingtai", platform)
                    startActivity(intent)
                }
            }
        })

        // The keyboard listener hides the comment panel whenever the soft keyboard closes.
        listenSoftKeyboard()

        tv_huanying.setOnClickListener {
            showCommentInput()
        }

        iv_comment.setOnClickListener {
            showCommentInput()
        }

        btn_fasong.setOnClickListener {
            sendComment()
        }

        et_content.setOnKeyListener(onKey)

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back is consumed on key down and finishes only when no video is fullscreen; while one is,
     * the matching key-up leaves fullscreen instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (customView == null) finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On back release this leaves fullscreen if a video is showing and otherwise finishes; other
     * keys go to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (customView != null) {
                exitFullscreen()
            } else {
                finish()
            }
            else -> return super.onKeyUp(keyCode, event)

        }
        return true
    }

    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)
    }

    override fun onPause() {
        zixun_web.reload()
        super.onPause()
    }

    /**
     * Only the first banner is used. Its image height is a third of the screen width less 10 px,
     * e.g. (1080 − 10) / 3 = 356 with integer division.
     */
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

        if (!bannerlist.isEmpty()) {
            var layoutParams = banner_pic.layoutParams
            layoutParams.height = (ScreenUtil.getScreenWidth(this) - 10) * 1 / 3
            banner_pic.layoutParams = layoutParams

            GlideApp.with(this).load(bannerlist[0]?.pic)
                .apply(RequestOptions().placeholder(R.drawable.nopic))
                .transition(DrawableTransitionOptions().crossFade())
                .into(banner_pic)


            btn_banner_title.text = bannerlist[0]?.title
                // A click handler is attached only when the url is neither empty nor "#", so the
                // image stays inert for those values.
                if((bannerlist[0]?.url != "")&&(bannerlist[0]?.url != "#"))
                {
                    banner_pic.setOnClickListener {
                        GoToUtils.goToWebliulanqi(this, bannerlist[0])
                    }
                }

        }

    }

    /**
     * Replaces the adapter's comments with the first page and clears commentLoading so the
     * end-of-list launch can fire again.
     */
    override fun setCommentlistData(list: CommentlistBean) {
        mLayoutStatusView?.showContent()
        val count = list.data.size

        commentLoading = false

        mAdapter.replaceComments(list.data);
    }

    override fun setEmptyView() {
        showToast(this, "没有找到相关的内容")
    }

    /**
     * Appends a further page of comments; an empty page only shows a "no more data" toast.
     */
    override fun setMoreCommentData(itemList:ArrayList<CommentBean>) {
        commentLoading = false

        if (itemList.size > 0) {
            commentList = itemList
            mAdapter.addComments(itemList)
        } else {
            showToast(this, "没有更多数据！")
        }
    }

    /**
     * Appends related results to the result adapter and ends the pull-to-refresh animation.
     */
    override fun setSearchResult(xingwenBean: XingwenBean) {
        mLayoutStatusView?.showContent()

        searchLoading = false

        searchResults = xingwenBean.data
        mResultAdapter.appendData(xingwenBean.data)

        mRefreshLayout.finishRefresh()
    }

    /**
     * Main callback after loadViewcontent. It stores share fields and ids, fills the counters and
     * wires the like and bookmark buttons. It then builds keyword tags and requests related
     * results, comments and the banner, and finally loads the article HTML.
     */
    @Throws(IOException::class)
    override fun setViewcontent(viewcontent:XingwenViewBean) {
        shareUrl = viewcontent.viewcontent.share_url

        // The article image goes into tmpIv so the share menu can take its thumbnail from that
        // view.
        com.bumptech.glide.Glide.with(this).load(viewcontent.viewcontent.pic).into(tmpIv)

        var pic = viewcontent.viewcontent.pic

        shareTitle = viewcontent.viewcontent.title

        summary = viewcontent.viewcontent.summary

        ruzhuId = viewcontent.viewcontent.ruzhu_id

        tv_comment_count.text = viewcontent.viewcontent.commentcount.toString()

        tv_zan_count.text = viewcontent.viewcontent.zancount.toString()

        // Each tap posts a like toggle through a new Volley queue. On status 1 the count becomes
        // the server's zanshu value, and the server's tishi message is toasted whatever the
        // status.
        iv_zan.setOnClickListener {
            var queue = Volley.newRequestQueue(this)
            val request = object : StringRequest(
                Request.Method.POST,
                "https://www.app-server.example/app/index/addarticlezan/",
                Response.Listener { response ->
                    System.out.println(response)
                    try {
                        val jObject = JSONObject(response)
                        if (jObject.getInt("status") == 1) {
                            if ("点赞成功！" == jObject.getString("tishi")) {
                                tv_zan_count.setText(jObject.getString("zanshu"))
                            } else {
                                tv_zan_count.setText(jObject.getString("zanshu"))
                            }
                        } else {
                            print("" + jObject.getInt("status"))
                        }
                       showToast(this,jObject.getString("tishi"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, ZanErrorListener
            ) {
                // Volley reads these fields when it builds the body, so they use the user info
                // current at send time.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = appData.userInfo!!.uid.toString()
                    params["aid"] = aid.toString()
                    params["pingtai"] = viewcontent.viewcontent.pingtai.toString()
                    params["password"] = appData.userInfo!!.password
                    params["state"] = "YOUR_STATE_TOKEN"
                    return params
                }
            }
            queue.add(request)
        }

       // The initial icon comes from isshoucang: 0 shows the outline icon, any other value the
       // filled one.
       if (viewcontent.viewcontent.isshoucang == 0 ) {
            iv_shoucang.setImageResource(R.drawable.iv_shoucang)
        } else {
            iv_shoucang.setImageResource(R.drawable.iv_yishoucang)
        }

        // Posts a bookmark toggle. On status 1 the icon follows the server's message: filled only
        // for the success text "收藏成功！", outline for any other.
        iv_shoucang.setOnClickListener {

            var queue = Volley.newRequestQueue(this)
            val request = object : StringRequest(
                Request.Method.POST,
                "https://www.app-server.example/app/index/addshoucang/",
                Response.Listener { response ->
                    System.out.println(response)
                    try {
                        val jObject = JSONObject(response)
                      if (jObject.getInt("status") == 1) {
                          if ("收藏成功！" == jObject.getString("tishi")) {
                              iv_shoucang.setImageResource(R.drawable.iv_yishoucang)
                          } else {
                              iv_shoucang.setImageResource(R.drawable.iv_shoucang)
                          }
                        }else{
                          print("" + jObject.getInt("status"))
                      }
                        showToast(this,jObject.getString("tishi"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, ShoucangErrorListener
            ) {
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = appData.userInfo!!.uid.toString()
                    params["aid"] = aid.toString()
                    params["pingtai"] = viewcontent.viewcontent.pingtai.toString()
                    params["password"] = appData.userInfo!!.password
                    params["state"] = "YOUR_STATE_TOKEN"
                    return params
                }
            }
            queue.add(request)
        }




        // Spaces are dropped and full-width commas become ASCII ones, e.g. "a， b,c" gives [a, b,
        // c]. split always returns at least one element, so keywords[0] exists; an empty string
        // yields [""].
        val keywords = viewcontent.viewcontent.keywords.replace(" ", "").replace("，", ",").split(",")
        if (keywords.size > 0) {
            showKeywordTags(keywords)
        }
        // Only the first keyword drives the related-results search and the see-more link.
        mPresenter.querySearchData(keywords[0])

        // platform and type are set only here, so sendComment and CommentActivity see 0 before
        // this callback.
        platform = viewcontent.viewcontent.pingtai;

        type = viewcontent.viewcontent.type

        mPresenter.requestCommentlistData("", aid, viewcontent.viewcontent.type);


        // Null css or js arrays give empty lists; HtmlUtils.structHtml wraps the content with
        // whatever is present.
        val css = ArrayList<String>()
        val js = ArrayList<String>()
        val jsArray = viewcontent.viewcontent.js
        val cssArray = viewcontent.viewcontent.css
        cssArray?.forEach {
            css.add(it)
        }
        jsArray?.forEach {
            js.add(it)
        }
        contentLoaded = true

        // loadData treats its data as URL-encoded, so % is escaped first and # second. In the
        // other order, the %23 produced for # would be escaped again to %2523.
        zixun_web.loadData(
            HtmlUtils.structHtml(viewcontent.viewcontent.content, css, js, "UTF-8").replace("%", "%25").replace("#", "%23"),
            "text/html; charset=UTF-8",
            "UTF-8"
        );

        mPresenter.requestBannerData(802,0,1);

        // See-more opens SearchActivity with the first keyword.
        tv_ckgd.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java).putExtra("keywords", keywords[0]))
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {

            }

        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun start() {

    }

    /**
     * Posts the text in et_content as a comment; empty text only shows a toast. On status 1 the
     * reply is parsed as AddCommentBean, its comment goes to the top of the list, and the input
     * panel and keyboard are hidden. The server's tishi message is toasted either way.
     */
    fun sendComment() {
        var comm = et_content.text
        var content = comm.toString()

        if (content == "") {
            showToast(this, "发送内容不能为空")
        } else {
            print("sdfasdfasdfasdf")
            print("\n")
            val password = appData.userInfo!!.password
            val pwd = appData.userInfo!!.password
            print('\n')
            // 日志中不输出密码
            var query = "?uid=$uid&content=$content&aid=$aid&pingtai=$platform&password=***&state=YOUR_COMMENT_STATE_TOKEN"
            print(query)
            var queue = Volley.newRequestQueue(this)
            val request = object : StringRequest(
                Request.Method.POST,
                "https://www.app-server.example/app/index/addcomment/",
                Response.Listener { response ->
                    System.out.println(response)
                    try {
                        val jObject = JSONObject(response)
                        if (jObject.getInt("status") == 1) {
                            var result: AddCommentBean = Gson().fromJson(response, AddCommentBean::class.java)
                            mAdapter.prependComment(result.data);

                           ff_comment_send.visibility = View.GONE

                            var manager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            manager.hideSoftInputFromWindow(et_content.windowToken, 0)
                        } else {
                            print("" + jObject.getInt("status"))
                        }
                       showToast(this,jObject.getString("tishi"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, PrintErrorListener
            ) {
                // content is the text captured when the send button was tapped, not the field's
                // current text.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = uid.toString()
                    params["content"] = content!!
                    params["aid"] = aid.toString()
                    params["pingtai"] = platform.toString()
                    params["password"] = appData.userInfo!!.password
                    params["state"] = "YOUR_COMMENT_STATE_TOKEN"
                    return params
                }
            }
            queue.add(request)
        }
    }

    /**
     * Shows the comment panel, focuses the field and asks for the soft keyboard.
     */
    fun showCommentInput() {
        ff_comment_send.visibility = View.VISIBLE
        et_content.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Hiding the keyboard also hides the comment panel, so the panel stays visible only while the
     * keyboard is up after showCommentInput.
     */
    fun listenSoftKeyboard() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                Log.e("软键盘", "键盘显示 高度$height")
            }

            override fun keyBoardHide(height: Int) {
                Log.e("软键盘", "键盘隐藏 高度$height")
                ff_comment_send.visibility = View.GONE
            }
        })
    }

    /**
     * Builds a fresh popup from activity_main_drawer on every call. The timeline and session items
     * build the same WeChat web-page message and differ only in scene; the listener returns false
     * after handling.
     */
    fun showShareMenu() {
        popupMenu = PopupMenu(this, btnShare)
        menu = popupMenu.menu
        //通过XML文件添加菜单项
        menuInflater.inflate(R.menu.activity_main_drawer, menu)

        //设置菜单项点击监听
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            // Handle menu item selection
            when (item.itemId) {
                R.id.item_pengyouquan -> {
                    Toast.makeText(
                        this,
                        "正在启动微信请稍等,分享到微信朋友圈...",
                        Toast.LENGTH_LONG
                    ).show()


                    //初始化一个WXWebpageObject，填写url
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareTitle
                    msg.description = summary

                    // The thumbnail is tmpIv's drawing cache scaled to 60 × 60; the default avatar
                    // is used if scaling gives null.
                    tmpIv.setDrawingCacheEnabled(true)
                    tmpIv!!.buildDrawingCache()
                    val bmp = tmpIv.getDrawingCache()
                    var thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                    bmp.recycle()
                    if (thumbBmp==null)
                        thumbBmp = BitmapFactory.decodeResource(this.resources, R.drawable.default_avatar)
                    tmpIv.destroyDrawingCache()

                    msg.setThumbImage(thumbBmp)
                    req = SendMessageToWX.Req()
                    // transaction is "webpage" plus the current millis, so each request gets a
                    // distinct id.
                    req.transaction = appendTimestamp("webpage")
                    req.message = msg
                    // Timeline scene posts to WeChat Moments; the other item uses the chat session
                    // scene.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    // 调用api接口发送数据到微信
                    appData.wxApi!!.sendReq(req)
                }
                R.id.item_pengyou -> {
                    Toast.makeText(
                        this,
                        "正在启动微信请稍等,分享到微信好友...",
                        Toast.LENGTH_LONG
                    ).show()
                    //初始化一个WXWebpageObject，填写url
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareTitle
                    msg.description = summary

                    tmpIv.setDrawingCacheEnabled(true)
                    tmpIv!!.buildDrawingCache()
                    val bmp = tmpIv.getDrawingCache()
                    var thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true)
                    bmp.recycle()
                    if (thumbBmp==null)
                        thumbBmp = BitmapFactory.decodeResource(this.resources, R.drawable.default_avatar)
                    tmpIv.destroyDrawingCache()

                    msg.setThumbImage(thumbBmp)
                    req = SendMessageToWX.Req()
                    req.transaction = appendTimestamp("webpage")
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // 调用api接口发送数据到微信
                    appData.wxApi!!.sendReq(req)
                }
            }
            false
        })

        popupMenu.show()
    }

    /**
     * Allows one fullscreen video at a time, answering a second request with onCustomViewHidden at
     * once. Otherwise it switches to landscape, wraps the video in a FullscreenHolder on the decor
     * view and sets the fullscreen window flag. It keeps the view and callback for exitFullscreen.
     */
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.decorView
        fullscreenHolder = FullscreenHolder(this)
        val decor = window.decorView as FrameLayout
        (fullscreenHolder as FullscreenHolder).addView(view, fullscreenParams)
        decor.addView(fullscreenHolder, fullscreenParams)
        customView = view
        setFullscreenFlag(false)
        customViewCallback = callback
    }

    /**
     * With FLAG_FULLSCREEN as the mask, value 0 clears the flag (isExit true) and FLAG_FULLSCREEN
     * sets it (isExit false).
     */
    private fun setFullscreenFlag(isExit: Boolean) {
        val value = if (isExit) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Adds one rounded TextView per keyword to mFlowLayout; tapping a tag toasts the keyword and
     * opens SearchActivity with it. Tags are appended, so each call adds more rather than
     * replacing them.
     */
    fun showKeywordTags(lists: List<String>) {
        val count = lists.size
        for (i in 0 until count) {
            val tv = TextView(this)
            tv.text = lists[i];
            tv.tag = lists[i];
            tv.setBackgroundResource(R.drawable.sp_gray_round20)
            tv.setPadding(20, 10, 20, 10)
            tv.minimumHeight = 0
            tv.gravity = Gravity.CENTER
            tv.textSize = 16f
            tv.layoutParams = FlowLayout.LayoutParams(15, 15)

            mFlowLayout.addView(tv)
            tv.setOnClickListener {
                Toast.makeText(this, lists[i], Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, SearchActivity::class.java).putExtra("keywords", lists[i]))
            }
        }
    }

    /**
     * 拼接系统当前时间戳
     */
    private fun appendTimestamp(type: String?): String {
        // A null type gives the bare millis; otherwise type is prefixed, e.g. "webpage" at 1234 ms
        // gives "webpage1234".
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }
}
