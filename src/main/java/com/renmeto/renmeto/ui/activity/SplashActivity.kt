/*
 * Runs the splash screen, which shows either a three-page guide carousel or a full-screen ad image
 * with a six-second countdown, and then opens MainActivity. initView reads MyApplication.carousel:
 * "no" sets up the two guide banners, and any other value shows the ad layouts and posts a delayed
 * jump to the home screen. initData asks SplashPresenter for banner data; setBannerData stores the
 * first banner and reloads the ad image, and tapping that image can open WebLiuLanActivity
 * instead. The skipped flag is shared by the skip button, the ad tap and the delayed runnable, so
 * only one of them starts the next screen. onDestroy detaches the presenter and drops pending
 * callbacks.
 */
package com.renmeto.renmeto.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGABannerUtil
import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.renmeto.renmeto.ExtraKeys
import com.renmeto.renmeto.MainActivity
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.CircleTextProgressbar
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.SplashContract
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.mvp.presenter.SplashPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem

class SplashActivity : BaseActivity(), SplashContract.View {
    /**
     * Created on first use; it is attached in initData and detached in onDestroy.
     */
    private val mPresenter: SplashPresenter by lazy {
        SplashPresenter()
    }
    private var context: Context? = null
    private var pic: String = ""
    /**
     * Becomes true when the user skips or taps the ad, and the six-second runnable then does
     * nothing.
     */
    private var skipped: Boolean? = false
    /**
     * Built while the activity is constructed, so it uses the main thread's looper and its
     * runnables run on the UI thread.
     */
    private val handler = Handler()
    private var alphaAnimation: AlphaAnimation? = null
    /**
     * Both fonts load from app assets during construction, so MyApplication.context must already
     * be set by then.
     */
    private val textTypeface = Typeface.createFromAsset(MyApplication.context.getAssets(), "fonts/Lobster-1.4.otf")
    private val descTypeFace = Typeface.createFromAsset(MyApplication.context.getAssets(), "fonts/FZLanTingHeiS-L-GB-Regular.TTF")
    /**
     * Holds a copy of appData.carousel; the value "no" selects the guide carousel.
     */
    lateinit var islunbo: String
    private var mBackgroundBanner: BGABanner? = null
    private var mForegroundBanner: BGABanner? = null
    lateinit var linearLayout01: LinearLayout
    lateinit var linearLayout02: FrameLayout
    override fun layoutId(): Int = R.layout.activity_splash_ui

    lateinit var appData: MyApplication

    /**
     * Sends fixed query values and the screen width and height to the presenter, which replies
     * through setBannerData or showError.
     */
    override fun initData() {
        mPresenter.attachView(this)
        val type = 1
        val order = 0
        val categories = 888
        mPresenter.requestBannerData(categories, order, type, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        context = this@SplashActivity;
        appData = application as MyApplication
        // Fades from 30% to full opacity over one second; the permission callback onFinish starts
        // it on layout_splash.
        alphaAnimation = AlphaAnimation(0.3f, 1.0f)

        alphaAnimation?.setDuration(1000)
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })

        // Starts the permission dialog before any views are looked up; its result only affects
        // when the fade plays.
        checkPermission()
        mBackgroundBanner = findViewById(R.id.banner_guide_background) as BGABanner
        mForegroundBanner = findViewById(R.id.banner_guide_foreground) as BGABanner
        islunbo = appData.carousel
        wordpress_logo = findViewById<ImageView>(R.id.wordpress_logo)
        linearLayout01 = findViewById(R.id.linearLayout01)
        linearLayout02 = findViewById(R.id.linearLayout02)

        System.out.println(" no的：" + islunbo)
        // Guide mode hides both ad layouts. setListener also switches appData.carousel to "yes",
        // so the ad branch runs if this activity is created again in the same process.
        if (islunbo.equals("no")) {
            setListener()
            processLogic()
            linearLayout01.setVisibility(View.GONE)
            linearLayout02.setVisibility(View.GONE)
        } else {
            linearLayout01.setVisibility(View.VISIBLE)
            linearLayout02.setVisibility(View.VISIBLE)
            val tvGuideSkip = findViewById(R.id.tv_guide_skip) as TextView
            tvGuideSkip.setVisibility(View.GONE)

            System.out.println("不等于no的：" + islunbo)
            // Until setBannerData replaces pic, Glide shows the qidong drawable as the placeholder
            // and on error.
            GlideApp.with(this@SplashActivity )
                    .load(pic)
                    .apply(RequestOptions().centerCrop().placeholder(R.drawable.qidong).error(R.drawable.qidong))
                    .into(wordpress_logo)

            // The progress ring is bound only in this branch, so mTvDefault stays uninitialised in
            // guide mode.
            mTvDefault = findViewById(R.id.tv_default) as CircleTextProgressbar
            mTvDefault.setOutLineColor(Color.TRANSPARENT)
            mTvDefault.setInCircleColor(Color.parseColor("#AAC6C6C6"))
            mTvDefault.setProgressColor(Color.DKGRAY)
            mTvDefault.setProgressLineWidth(5)
            mTvDefault.reStart()
            // 6 秒后若未点击广告或跳过，则进入主页
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (!skipped!!) {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            }, 6000)
        }

        // This listener is set in both branches, so the ad image responds to taps even in guide
        // mode.
        wordpress_logo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                var webaddr = ""

                if (bannerBean != null && bannerBean!!.urltype == "") {
                    webaddr = bannerBean?.murl ?: ""

                } else {

                    webaddr = ""

                }
                System.out.println("i" + 0.toString())
                System.out.println("跳转" + webaddr)
                // Empty, "#" and the site's home address are not opened; the tap only prints the
                // value and the countdown continues.
                if (webaddr != "" && webaddr != "#" && webaddr != "http://www.renmeto.com") {
                    // Set before navigating, so the pending countdown runnable cannot also start
                    // MainActivity.
                    skipped = true

                    var intent = Intent(this@SplashActivity, WebLiuLanActivity::class.java)
                    var bundle: Bundle
                    bundle = Bundle()
                    // The web screen receives urltype under "qdad", the flag "qdtz" set to true,
                    // the URL under ExtraKeys.url(), and the banner's picture, title and
                    // description.
                    bundle.putString("qdad", bannerBean?.urltype);
                    bundle.putBoolean("qdtz", true);
                    bundle.putString(ExtraKeys.url(), webaddr)
                    bundle.putString("imageUrl", bannerBean?.pic)
                    bundle.putString("title", bannerBean?.title)
                    bundle.putString("description", bannerBean?.description)
                    intent.putExtras(bundle)


                    startActivity(intent)
                    finish()//点击图片跳转
                } else {
                    System.out.print(webaddr)
                }
            }
        })

    }

    /**
     * Sets skipped first so the delayed runnable stays silent if it fires before onDestroy removes
     * it.
     */
    fun onTiaoguoClick(view: View) {
        skipped = true
        val homeIntent = Intent(this, MainActivity::class.java)
        startActivity(homeIntent)
        finish()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Uses only the first entry. An empty list leaves pic and bannerBean unchanged, so the
     * placeholder stays and ad taps do nothing. It relies on wordpress_logo having been bound by
     * initView.
     */
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

        if (bannerlist.size > 0) {
            pic = bannerlist[0].pic
            bannerBean = bannerlist[0]

            GlideApp.with(this@SplashActivity)
                    .load(pic)
                    .apply(RequestOptions().centerCrop().placeholder(R.drawable.qidong).error(R.drawable.qidong))
                    .into(wordpress_logo)
        }
    }

    private var bannerBean: BannerBean? = null

    /**
     * The toast text comes from ExceptionHandle.errorMsg rather than msg. Navigation is still left
     * to the countdown or the guide buttons.
     */
    override fun showError(msg: String, errorCode: Int) {
        ToastUtils.show(this, ExceptionHandle.errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {

        } else {

        }
    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Clears the six-second runnable so it cannot start MainActivity after this activity is
        // gone.
        handler.removeCallbacksAndMessages(null)

        // Drops the ad bitmap reference; wordpress_logo must have been bound in initView.
        wordpress_logo.setImageBitmap(null)

        if (mBackgroundBanner != null) {
            mBackgroundBanner?.removeAllViews()
        }
        if (mForegroundBanner != null) {
            mForegroundBanner?.removeAllViews()
        }
        System.gc()


    }

    /**
     * Opens MainActivity and finishes, the same as the skip button but without setting skipped.
     */
    fun redirectTo() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * 检查权限
     */
    private fun checkPermission() {
        // Each item pairs a permission with the label and icon that the HiPermission dialog shows.
        val permissonItems = ArrayList<PermissionItem>()
        permissonItems.add(PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态", R.drawable.permission_ic_phone))
        permissonItems.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间", R.drawable.permission_ic_storage))
        HiPermission.create(this)
                .title("亲爱的上帝")
                .msg("为了能够正常使用，请开启这些权限吧！")
                .permissions(permissonItems)
                .style(R.style.PermissionDefaultBlueStyle)
                .animStyle(R.style.PermissionAnimScale)
                .checkMutiPermission(object : PermissionCallback {
                    override fun onClose() {
                        Logger.d("permission_onClose")
                        ToastUtils.show(this@SplashActivity, "用户关闭了权限")
                    }

                    // Called when the permission flow ends; it plays the fade prepared in
                    // initView.
                    override fun onFinish() {
                        findViewById<FrameLayout>(R.id.layout_splash).startAnimation(alphaAnimation)
                    }

                    override fun onDeny(permission: String, position: Int) {
                        Logger.d("permission_onDeny")
                    }

                    override fun onGuarantee(permission: String, position: Int) {
                        Logger.d("permission_onGuarantee")
                    }
                })
    }


    private fun setListener() {
        // Marks the carousel as seen in the application object at once. The persistent flag is
        // written only when the user taps enter or skip.
        appData.carousel = "yes"
        // The foreground banner owns the enter and skip buttons, and either one runs the delegate
        // below.
        mForegroundBanner!!.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, object : BGABanner.GuideDelegate {
            override fun onClickEnterOrSkip() {
                shezheislunbo()
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    private fun shezheislunbo() {
        val sharedPreferences = getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE)
        val sp = sharedPreferences.edit()
        sp.putString("islunbo", "yes")
        // commit writes synchronously, so the flag is stored before MainActivity starts.
        sp.commit()
    }

    private fun processLogic() {
        // Sizes every guide image to the full screen width and the total screen height.
        val scaleConfig = BGALocalImageSize(Tools.getScreenWidth(this),
                Tools.getTotalScreenHeight(this), 0f,
                0f)

        // Three background pages and three foreground pages are created; the foreground banner
        // carries the enter and skip views.
        val backgroundViews = ArrayList<View>()
        backgroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_background_1, scaleConfig, ImageView.ScaleType.FIT_XY))
        backgroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_background_2, scaleConfig, ImageView.ScaleType.FIT_XY))
        backgroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_background_3, scaleConfig, ImageView.ScaleType.FIT_XY))

        val foregroundViews = ArrayList<View>()
        foregroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_foreground_1, scaleConfig, ImageView.ScaleType.FIT_XY))
        foregroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_foreground_2, scaleConfig, ImageView.ScaleType.FIT_XY))
        foregroundViews.add(BGABannerUtil.getItemImageView(this, R.drawable.uoko_guide_foreground_3, scaleConfig, ImageView.ScaleType.FIT_XY))

        mBackgroundBanner?.setData(backgroundViews)
        mForegroundBanner!!.setData(foregroundViews)
    }
    override fun onLowMemory() {
        super.onLowMemory()
        // Only asks the runtime to collect garbage; nothing is freed explicitly here.
        System.gc()
    }
    /**
     * Assigned only in the ad branch of initView.
     */
    lateinit var mTvDefault: CircleTextProgressbar

    /**
     * Bound in initView and used by setBannerData, the tap listener and onDestroy.
     */
    lateinit var wordpress_logo: ImageView
}
