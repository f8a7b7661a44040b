/*
 * Runs the launch screen: it asks the presenter for one splash banner, then either shows a
 * first-run guide carousel or a splash picture with a five-second countdown to MainActivity. A
 * privacy overlay is drawn on top until the user answers it. The two states are strings read from
 * MyApplication: privacyPolicy and carousel are each compared against "no". Answers are stored in
 * two SharedPreferences files. The navigation paths share skipClicked so the delayed jump does not
 * also fire after the user has already left.
 */
package com.renmeto.renmeto

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGABannerUtil
import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.activity.WebLiuLanActivity
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.chongxie.CircleTextProgressbar
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.SplashContract
import com.renmeto.renmeto.mvp.presenter.SplashPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.utils.GoToUtils
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.utils.liuhai.HwNotchUtils
import com.renmeto.renmeto.utils.liuhai.RomUtils
import com.renmeto.renmeto.utils.liuhai.XiaomiNotchUtils

class SplashActivity : BaseActivity(), SplashContract.View {

    private var topBanner: BGABanner? = null
    private var bottomBanner: BGABanner? = null

    /**
     * The splash picture; clicking it opens the first banner's link when that link is usable.
     */
    lateinit var wordpress_logo: ImageView //欢迎界面的背景（点击看详情）
    lateinit var mTvDefault: CircleTextProgressbar //倒计时

    /**
     * Read from appData.carousel; "no" means the guide carousel is shown instead of the countdown
     * splash.
     */
    lateinit var islunbo: String //是否轮播过
    lateinit var isyinsizhengce: String //隐私政策是否同意过

    lateinit var appData: MyApplication
    lateinit var linearLayout01: LinearLayout
    lateinit var linearLayout02: FrameLayout
    /**
     * First item of the last banner list from setBannerData; it supplies the splash picture and
     * the link data for the picture click.
     */
    private var firstBanner: BannerBean? = null

    private val mPresenter: SplashPresenter by lazy { SplashPresenter() }

    //动画
    private var animation: AlphaAnimation? = null
    private var picUrl = ""

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * The screen width and height are passed to the presenter along with the other arguments,
     * presumably so the server can return a picture sized for this device.
     */
    override fun initData() {
        //初始化闪屏数据
        mPresenter.attachView(this)
        val width = ScreenUtil.getScreenWidth(this)
        val height = ScreenUtil.getScreenHeight(this)
        mPresenter.requestBannerData(888, 0, 1, width, height)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // On API 28+ the window may draw into the display cutout; older Huawei and Xiaomi phones
        // with a notch get the same effect through their vendor helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window)
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
            XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window)
        }
        // Content is laid out under transparent status and navigation bars, so the splash picture
        // and banners fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }
        supportActionBar?.hide()
        appData = application as MyApplication


        // Runtime permission prompts exist only from API 23 (M), so the request is skipped below
        // that.
        requestStoragePermission()


        animation = AlphaAnimation(0.3f, 1.0f)
        animation?.duration = 100
        animation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }
        })

        topBanner = this.findViewById<View>(R.id.topBanner) as BGABanner
        bottomBanner = this.findViewById<View>(R.id.bottomBanner) as BGABanner
        islunbo = appData.carousel


        wordpress_logo = findViewById(R.id.wordpress_logo)
        linearLayout01 = findViewById(R.id.linearLayout01)
        linearLayout02 = findViewById(R.id.linearLayout02)

        println(" no的：" + islunbo)
        isyinsizhengce = appData.privacyPolicy
        println(" istanchuyinsizhengce的：" + appData.privacyPolicy)
        // Only the exact string "no" shows the overlay; any other value, including "yes", hides
        // it.
        if (isyinsizhengce == "no") {
            val ll = this.findViewById<FrameLayout>(R.id.yinsizhengce)
            ll.visibility = View.VISIBLE
            // Declining stores "no" and closes the activity, so the overlay appears again on the
            // next launch.
            val butongyi = this.findViewById<Button>(R.id.butongyi)
            butongyi.setOnClickListener {
                    //保存不同意状态
                    savePrivacyState("no")
                finish()
            }
            val tongyi = this.findViewById<Button>(R.id.tongyi)
            // Agreeing stores "yes" and hides the overlay; leaving without an answer keeps "no".
            tongyi.setOnClickListener {
                    val ll = this.findViewById<FrameLayout>(R.id.yinsizhengce)
                    ll.visibility = View.GONE
                    //保存同意状态
                    appData.privacyPolicy = "yes"
                    savePrivacyState("yes")
            }

            val yonhuxieyi = this.findViewById<TextView>(R.id.yonhuxieyi)
            yonhuxieyi.setOnClickListener {
                // 跳转到用户协议界面
                GoToUtils.goToWebLiuLanActivity(this,"http://www.app-site.example/index/about/about/aid/10/app/android.html","http://www.app-site.example/uploads/logo/logo.png", "隐私声明","隐私声明")
            }
            val yinsishengming = this.findViewById<TextView>(R.id.yinsishengming)
            yinsishengming.setOnClickListener {
                // 跳转到隐私声明界面
                GoToUtils.goToWebLiuLanActivity(this,"http://www.app-site.example/index/about/about/aid/96/app/android.html","http://www.app-site.example/uploads/logo/logo.png", "隐私声明","隐私声明")

            }

        } else {
            val ll = this.findViewById<FrameLayout>(R.id.yinsizhengce)
            ll.visibility = View.GONE
        }
        // On a first run, the guide banners are filled and both splash layouts are hidden.
        // Otherwise the splash picture and countdown are shown.
        if (islunbo == "no") {
            setupBannerNavigation()
            initBanners()
            linearLayout01.visibility = View.GONE
            linearLayout02.visibility = View.GONE

        } else {


            linearLayout01.visibility = View.VISIBLE
            linearLayout02.visibility = View.VISIBLE
            val cancelAnimation = findViewById<TextView>(R.id.tv_guide_skip)
            cancelAnimation.visibility = View.GONE
            println("不等于no的：" + islunbo)
            // picUrl holds whatever setBannerData has stored so far. setBannerData loads into the
            // same view again once data arrives, and tyrqd1 covers loading and failure.
            GlideApp
                .with(this)
                .load(picUrl)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.tyrqd1).error(R.drawable.tyrqd1))
                .into(wordpress_logo)
            // mTvDefault is only initialised on this branch; the guide-carousel path never touches
            // it.
            mTvDefault = findViewById<View>(R.id.tv_guide_time) as CircleTextProgressbar
            mTvDefault.setOutLineColor(Color.TRANSPARENT)
            mTvDefault.setInCircleColor(Color.parseColor("#AAC6C6C6"))
            mTvDefault.setProgressColor(Color.DKGRAY)

            mTvDefault.setProgressLineWidth(5)

            mTvDefault.reStart()

            //5秒后跳转
            Handler().postDelayed({
                if (!skipClicked!!) {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }, 5000)
        }
        wordpress_logo.setOnClickListener {
            //点击闪屏图片的跳转
            var murl: String = ""
            // A link is taken only when the first banner exists and its urltype is an empty
            // string. Example: urltype "" with murl "#" yields "#", which the check below rejects,
            // so nothing happens.
            if (firstBanner != null) {
                if (firstBanner?.urltype == "") {
                    murl = firstBanner?.murl ?: ""
                }
            }
            println("i" + 0)
            println("跳转" + murl)
            // Empty links, "#" and the bare site root are not opened. Anything else opens
            // WebLiuLanActivity with the banner's data, and qdtz=true marks the launch as coming
            // from the splash screen.
            if (murl != "" && murl != "#" && murl != "http://www.app-site.example") {
                skipClicked = true
                val intent = Intent(this, WebLiuLanActivity::class.java)
                val qdtz = Bundle()
                qdtz.putString("qdad", firstBanner?.urltype)
                qdtz.putBoolean("qdtz", true)
                qdtz.putString(IntentKeys.getTiaoZhuanUrlKey(), murl)
                qdtz.putString("imageUrl", firstBanner?.pic)
                qdtz.putString("title", firstBanner?.title)
                qdtz.putString("description", firstBanner?.description)
                intent.putExtras(qdtz)
                startActivity(intent)
                finish()

            } else {
                print(murl)

            }

        }

    }


    /**
     * The view is detached from the presenter so later callbacks do not reach a destroyed
     * activity; images and banner children are released. System.gc() is only a request to the
     * runtime.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        wordpress_logo.setImageBitmap(null)
        topBanner?.removeAllViews()
        bottomBanner?.removeAllViews()
        System.gc()

    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    /**
     * Nullable but always assigned a value here, so the !! read in the delayed task does not
     * throw.
     */
    private var skipClicked: Boolean? = false

    /**
     * Skip handler that leaves the splash at once; setting skipClicked stops the pending
     * five-second task from starting MainActivity a second time.
     */
    fun onTiaoguoClick(view: View) {
        //跳过轮播图
        skipClicked = true
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * Each banner gets three local drawables, scaled to screen width by total screen height and
     * center-cropped. bottomBanner!! throws if the view was not found in initView.
     */
    private fun initBanners() {
        val localImageSize = BGALocalImageSize(Tools.getScreenWidth(this), Tools.getTotalScreenHeight(this), 0f, 0f)

        val models = ArrayList<View>()
        models.add(BGABannerUtil.getItemImageView(this, R.drawable.lan2, localImageSize, ImageView.ScaleType.CENTER_CROP))
        models.add(BGABannerUtil.getItemImageView(this, R.drawable.lan3, localImageSize, ImageView.ScaleType.CENTER_CROP))
        models.add(BGABannerUtil.getItemImageView(this, R.drawable.lan4, localImageSize, ImageView.ScaleType.CENTER_CROP))

        val models2 = ArrayList<View>()
        models2.add(BGABannerUtil.getItemImageView(this, R.drawable.lan5, localImageSize, ImageView.ScaleType.CENTER_CROP))
        models2.add(BGABannerUtil.getItemImageView(this, R.drawable.lan6, localImageSize, ImageView.ScaleType.CENTER_CROP))
        models2.add(BGABannerUtil.getItemImageView(this, R.drawable.lan7, localImageSize, ImageView.ScaleType.CENTER_CROP))

        topBanner?.setData(models)
        bottomBanner!!.setData(models2)
    }

    /**
     * carousel is set to "yes" in memory at once, but the "islunbo" preference is written only
     * when the user taps enter or skip on the last guide page. Here tiaoguolunbo is the enter view
     * and tiaoguohaiwai the skip view.
     */
    private fun setupBannerNavigation() {
        appData.carousel = "yes"
        bottomBanner!!.setEnterSkipViewIdAndDelegate(R.id.tiaoguolunbo, R.id.tiaoguohaiwai,
            object : BGABanner.GuideDelegate {
                override fun onClickEnterOrSkip() {
                    //跳过最后一页引导
                    saveLunboState()
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }
            })
    }

    /**
     * commit() writes synchronously before the activity finishes, so the flag is on disk before
     * MainActivity starts.
     */
    private fun saveLunboState() {
        val lunbo = getSharedPreferences(
            "shoucilunbotu",
            Activity.MODE_PRIVATE
        )
        val lunboShPre = lunbo.edit()
        lunboShPre.putString("islunbo", "yes")
        lunboShPre.commit()
    }

    /**
     * An empty list changes nothing; otherwise the first banner becomes firstBanner, and its
     * picture is loaded only when pic is non-empty.
     */
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
        if (bannerlist.size > 0) {
            picUrl = bannerlist[0].pic
            firstBanner = bannerlist[0]
            if (picUrl != "") {
                GlideApp
                    .with(this)
                    .load(picUrl)
                    .apply(RequestOptions().centerCrop().placeholder(R.drawable.tyrqd1).error(R.drawable.tyrqd1))
                    .into(wordpress_logo)
            }

        }
    }

    override fun showError(msg: String, errorCode: Int) {
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {

            }
        }
    }

    override fun start() {
    }

    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Tools.verifyStoragePermissions(this)
        }
    }


    /**
     * Writes key "istanchuyinsizhengce" into the "shoucitanchuyinsizhengce" file with a
     * synchronous commit. The decline path calls finish() right after, so the write must complete
     * first.
     */
    private fun savePrivacyState(newState: String) {
        val yinsizhengce = getSharedPreferences("shoucitanchuyinsizhengce", Activity.MODE_PRIVATE)
        val yinsizhengceShPre = yinsizhengce.edit()
        yinsizhengceShPre.putString("istanchuyinsizhengce", newState)
        yinsizhengceShPre.commit()
    }
}
