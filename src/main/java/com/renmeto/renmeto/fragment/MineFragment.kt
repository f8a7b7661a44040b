/*
 * This fragment drives the "mine" profile screen: it shows login state, avatar, nickname and image
 * cache size, and routes taps to login, profile, list, scan, message and web pages. initView sends
 * every tappable view to the single onClick dispatcher, shows the cache size and calls
 * refreshLoginState; onStart calls refreshLoginState again, so returning from another screen
 * updates the labels. An empty appData.loginType means "logged out" throughout; logout produces
 * that state and saves it. Barcode scans started in onClick come back through onActivityResult,
 * which opens web URLs in the in-app browser and toasts anything else.
 */
package com.renmeto.renmeto.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Patterns
import android.view.View

import androidx.core.app.ActivityOptionsCompat

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.AboutActivity
import com.renmeto.renmeto.activity.CustomScanAct
import com.renmeto.renmeto.activity.GrxxActivity
import com.renmeto.renmeto.activity.LoginActivity
import com.renmeto.renmeto.activity.WebLiuLanActivity
import com.renmeto.renmeto.activity.WodeArticleActivity
import com.renmeto.renmeto.activity.WodefollowActivity
import com.renmeto.renmeto.activity.XiaoXiActivity
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.utils.GlideCacheUtil
import com.renmeto.renmeto.utils.GoToUtils
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(), View.OnClickListener {

    // Assigned only by the companion's setTitle from newInstance; it is a plain field and is not
    // put in the arguments Bundle.
    private var title: String? = null
    // First assigned inside refreshLoginState, so logout and onClick depend on initView or onStart
    // having run before them.
    lateinit var appData: MyApplication
    private val headimg = Environment.getExternalStorageDirectory().toString() + "/renmeto/headimg.jpg"
    // Copied from the stored user info on every refresh and used to build the avatar request.
    private var uid:Long = 0

    // Reads and clears the Glide image cache for the label and the clear-cache entry.
    private var cacheUtil: GlideCacheUtil = GlideCacheUtil()

    // Replaces the user with a UserInfo whose uid is 0 and whose strings are all empty, clears
    // loginType and saves both, so later checks for an empty loginType treat the user as logged
    // out.
    fun logout() {
        appData.userInfo= UserInfo(0, "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "","", "","","")
        appData.loginType = ""
        // Both values were assigned just above, so the non-null assertions hold here.
        appData.saveUserInfo(appData.userInfo!!, appData.loginType!!)

        showToast(context, "退出登录成功！")
        tv_nickname.setText("未登录")
        tv_loginout.setText("点此登录")
        tv_loginout.setVisibility(View.VISIBLE)
    }

    fun openMessage() {
        // Shared-element scene transitions need API 21 or later; older devices start the same
        // activity without the animation.
        if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP )
        {
            // The message entry view acts as the shared element, matched by its own
            // transitionName.
            val option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, tv_mine_message, tv_mine_message.transitionName)
            val intent = Intent(activity, XiaoXiActivity::class.java)
            startActivity(intent,option.toBundle())
        } else
        {
            val intent = Intent(activity, XiaoXiActivity::class.java)
            startActivity(intent)
        }
    }
    override fun initView() {
        iv_avatar.setOnClickListener(this)
        iv_about.setOnClickListener(this)
        imageBtnEwm.setOnClickListener(this)
        ewmLinearLayout.setOnClickListener(this)
        tv_mine_wodefollow.setOnClickListener(this)
        tv_mine_wodezan.setOnClickListener(this)
        tv_mine_wodecomment.setOnClickListener(this)
        tv_mine_wodeliulan.setOnClickListener(this)
        tv_mine_wodeshoucang.setOnClickListener(this)
        tv_mine_message.setOnClickListener(this)
        tv_mine_set.setOnClickListener(this)
        tv_qingkonghuancun.setOnClickListener(this)
        yonhuxieyi.setOnClickListener(this)
        yinsishengming.setOnClickListener(this)

        // The size is read once when the view is set up; it changes on screen again only after a
        // clear.
        val size = cacheUtil.getCacheSize(activity)
        tv_qingkonghuancun.text = "清空缓存 :   $size"

        tv_loginout.setOnClickListener(this)
        // Sets the labels for the first layout; onStart repeats this on each return to the screen.
        refreshLoginState()
    }

    override fun onStart() {
        super.onStart()
        // Re-reading here makes a login finished in LoginActivity show up when this fragment
        // becomes visible again.
        refreshLoginState()
    }

    fun refreshLoginState()
    {
        // appData is set here, and this is the only place in this class that sets it.
        appData = activity!!.application as MyApplication
        // After logout, userInfo is the empty placeholder, so uid becomes 0 rather than null.
        uid = appData.userInfo!!.uid
        if ( appData.loginType=="" )
        {
            tv_nickname.setText("未登录")
            tv_loginout.setText("点此登录")
        }
        else
        {
            tv_loginout.setText("退出登录")
            // The avatar is requested by uid at the middle size and cropped to a circle; the
            // default avatar drawable shows until it loads.
            GlideApp.with(this)
                .load("http://www.appsite.example/avatar.php?uid=$uid&size=middle")
                .circleCrop()//glide 处理圆形方法
                .placeholder(R.drawable.ic_default_avatar)
                .into(iv_avatar)
            // A null user or nickname gives an empty label.
            tv_nickname.text = appData.userInfo?.nickname?:""
            tv_loginout.visibility = View.VISIBLE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for request codes that are not from the scanner, and
        // those results go on to super.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Contents are null when the scan is cancelled, and then nothing is shown.
            if (result.contents != null) {
                val url=result.contents
                // Text matching Patterns.WEB_URL, such as a bare domain, opens in
                // WebLiuLanActivity; anything else, for example a product barcode's digits, is
                // shown as a toast.
                if ( Patterns.WEB_URL.matcher(url).matches() )
                {
                    val intent = Intent(activity, WebLiuLanActivity::class.java)
                    intent.putExtra("url", url)
                    activity!!.startActivity(intent)
                    activity!!.overridePendingTransition(R.anim.in_from_right_anim, R.anim.out_to_left_anim) //要在 startActivity 之后使用
                }
                else
                {
                    showToast(context, url)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun lazyLoad() {

    }

    override fun onClick(view: View?) {
        // Tests the view id against each branch in turn; the first match handles the tap.
        if( view?.id==R.id.iv_avatar )
        {
            if ( appData?.loginType =="" )
            {
                showToast(context, "未登录")
                startActivity(Intent(activity, LoginActivity::class.java))
            }
            else
            {
                showToast(context, "已经登录")
                startActivity(Intent(activity, GrxxActivity::class.java))
            }
        }
        else if(view?.id==R.id.imageBtnEwm)
        {
            // forSupportFragment sends the scan result back to this fragment's onActivityResult
            // rather than to the host activity's.
            var integrator = IntentIntegrator.forSupportFragment(this).apply {
                setCaptureActivity(CustomScanAct::class.java)
                setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                setPrompt("将二维码/条码放入框内，即可自动扫描")//写那句提示的话
                setOrientationLocked(false)
            }
            integrator.initiateScan()
        }
        else if(view?.id==R.id.ewmLinearLayout)
        {
            // The layout around the scan button starts the same scan with the same settings.
            var integrator = IntentIntegrator.forSupportFragment(this).apply {
                setCaptureActivity(CustomScanAct::class.java)
                setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                setPrompt("将二维码/条码放入框内，即可自动扫描")//写那句提示的话
                setOrientationLocked(false)
            }
            integrator.initiateScan()
        }
        else if(view?.id==R.id.tv_qingkonghuancun)
        {
            //清空缓存
            val size = cacheUtil.getCacheSize(activity)
            // size was read before clearing and size2 after, so the toast reports both values.
            showToast(context, "开始清除缓存。。。")
            cacheUtil.clearImageAllCache(activity);
            val size2 = cacheUtil.getCacheSize(activity)
            showToast(context, "清除了"+size+"缓存,现在缓存为"+size2)
            // Only this branch and initView write the cache label.
            tv_qingkonghuancun.text = "清空缓存 :   $size2"
        }
        else if (view?.id==R.id.iv_about) { startActivity(Intent(activity, AboutActivity::class.java)) }
        else if( view?.id==R.id.tv_mine_wodefollow){
            // Login-gated entries share one pattern: an empty loginType opens LoginActivity;
            // otherwise the list screen opens, with "act" choosing the content and "mTitle" the
            // heading.
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {val intent = Intent(activity, WodefollowActivity::class.java);intent.putExtra("mTitle", "我的关注");intent.putExtra("act", "myfollow");startActivity(intent)}
        }
        else if( view?.id==R.id.tv_mine_wodezan) {
            // WodeArticleActivity serves likes, favourites, comments and history; only act and
            // mTitle differ between them.
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {val intent = Intent(activity, WodeArticleActivity::class.java);intent.putExtra("act", "zan");intent.putExtra("mTitle", "我的点赞");startActivity(intent)}
        }
        else if ( view?.id==R.id.tv_mine_wodeshoucang ) {
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {val intent = Intent(activity, WodeArticleActivity::class.java);intent.putExtra("act", "shoucang");intent.putExtra("mTitle", "我的收藏");startActivity(intent)}
        }
        else if ( view?.id==R.id.tv_mine_wodecomment ) {
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {val intent = Intent(activity, WodeArticleActivity::class.java);intent.putExtra("act", "comment");intent.putExtra("mTitle", "我的评论");startActivity(intent)}
        }
        else if ( view?.id==R.id.tv_mine_wodeliulan )
        {
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {val intent = Intent(activity, WodeArticleActivity::class.java);intent.putExtra("act", "liulan");intent.putExtra("mTitle", "浏览历史");startActivity(intent)}
        }
        else if( view?.id==R.id.tv_mine_set ) {
            // The settings entry, like the avatar when logged in, opens GrxxActivity.
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {startActivity(Intent(activity, GrxxActivity::class.java))}
        }
        else if( view?.id==R.id.tv_mine_message )
        {
            // The message entry opens without a login check.
            openMessage()
        }
        else if ( view?.id==R.id.yonhuxieyi )
        {
            // Passes the page URL, a logo image URL and two title strings to GoToUtils.
            GoToUtils.goToWebLiuLanActivity(
                activity as Activity,
                "http://www.appsite.example/index/about/about/aid/10/app/android.html",
                "http://www.appsite.example/uploads/logo/logo.png",
                "隐私声明",
                "隐私声明"
            );
        }
        else if( view?.id==R.id.yinsishengming )
        {
            GoToUtils.goToWebLiuLanActivity(
                activity as Activity,
                "http://www.appsite.example/index/about/about/aid/96/app/android.html",
                "http://www.appsite.example/uploads/logo/logo.png",
                "隐私声明",
                "隐私声明"
            );
        }
        else if ( view?.id==R.id.tv_loginout )
        {
            // One button switches by state: logged out opens the login screen, logged in calls
            // logout.
            if ( appData?.loginType =="" ){showToast(context, "未登录");startActivity(Intent(activity, LoginActivity::class.java))}
            else
            {logout()}
        }
    }

    companion object Factory {
        /**
         * Attaches an empty arguments Bundle, then sets the title through setTitle.
         */
        fun newInstance(title: String): MineFragment {
            val args = Bundle()
            val fragment = MineFragment().apply { arguments = args }
            setTitle(
                fragment,
                title
            )
            return fragment
        }

        /**
         * The companion can write the fragment's private title, so creation stays inside
         * newInstance.
         */
        private fun setTitle(fragment: MineFragment, title: String) {
            fragment.apply {
                this.title = title
            }
        }
    }
}
