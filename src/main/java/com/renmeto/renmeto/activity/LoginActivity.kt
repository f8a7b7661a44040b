/*
 * Login screen offering account-and-password login through LoginPresenter and WeChat authorization
 * through the WeChat open SDK. Both login buttons first require the user-agreement and privacy
 * checkboxes to be ticked. Password login hands the fields to the presenter, which reports back
 * through the LoginContract.View callbacks for loading, error and result. A successful result is
 * stored on the shared MyApplication instance, and onStart closes the screen whenever that
 * instance already records a login type.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.Toast

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.LoginRes
import com.renmeto.renmeto.mvp.contract.LoginContract
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.GoToUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginContract.View {
    // Built through PresenterFactory; the init block touches it during construction, so the
    // presenter exists and is attached before any lifecycle callback, and onDestroy detaches it.
    private val mPresenter by lazy(PresenterFactory)

    init {
        mPresenter.attachView(this)
    }

    // Assigned in initData; onStart, showLoginRes and the WeChat button read it, and reading it
    // before that assignment throws.
    lateinit var appData: MyApplication

    lateinit var txtusername: String
    lateinit var txtpassword: String

    override fun initData() {
        appData = application as MyApplication
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)


        toolbar.setNavigationOnClickListener { finish() }
        tv_header_title.text = "登录"

        // The agreement is checked before the privacy statement, so with both unticked only the
        // agreement toast appears.
        btnLogin.setOnClickListener({
            if(!(yonghuxieyi_check as CheckBox).isChecked){
                showToast(context = this, content = "登录之前，请同意用户协议")
                return@setOnClickListener
            }
            if(!(yinsishengming_check as CheckBox).isChecked){
                showToast(context = this, content = "登录之前，请同意隐私声明")
                return@setOnClickListener
            }
            attemptLogin()
        })
        yonghuxieyi.setOnClickListener(
            {
                GoToUtils.goToWebLiuLanActivity(
                    context = this,
                    webUrl = "http://www.app.example/index/about/about/aid/10/app/android.html",
                    logUrl = "http://www.app.example/uploads/logo/logo.png",
                    shareTitle = "用户协议",
                    shareInfo = "用户协议"
                )
            }
        )
        yonghuxieyi_check.setOnCheckedChangeListener(UserAgreementCheckListener)
        yinsishengming.setOnClickListener(
            {
                GoToUtils.goToWebLiuLanActivity(
                    context = this,
                    webUrl = "http://www.app.example/index/about/about/aid/96/app/android.html",
                    logUrl = "http://www.app.example/uploads/logo/logo.png",
                    shareTitle = "隐私声明",
                    shareInfo = "隐私声明"
                )
            }
        )
        yinsishengming_check.setOnCheckedChangeListener(PrivacyCheckListener)
        btnWxLogin.setOnClickListener {
            if(!(yonghuxieyi_check as CheckBox).isChecked){
                showToast(context = this, content = "登录之前，请同意用户协议")
                return@setOnClickListener
            }
            if(!(yinsishengming_check as CheckBox).isChecked){
                showToast(context = this, content = "登录之前，请同意隐私政策声明")
                return@setOnClickListener
            }
            Toast.makeText(
                this,
                "正在启动微信登录授权界面请稍候...",
                Toast.LENGTH_LONG
            ).show()
            // The WeChat API object is created once and kept on the application, so later taps
            // reuse the same instance.
            if (appData.wxApi == null) {
                appData.wxApi =
                    WXAPIFactory.createWXAPI(
                        this,
                        "WX_APP_ID_PLACEHOLDER",
                        true
                    )
            }
            // Stops here when WeChat is not installed; the app is not registered and no request is
            // sent.
            if (!appData.wxApi!!.isWXAppInstalled) {
                Toast.makeText(
                    MyApplication.context,
                    "您手机尚未安装微信，请安装后再登录",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            appData.wxApi!!.registerApp("WX_APP_ID_PLACEHOLDER")

            // Authorization request for the user-info scope, tagged with a fixed state string.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "app_wx_login"
            appData.wxApi!!.sendReq(req)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int = R.layout.activity_login

    override fun start() {

    }

    // Validates username first, then password; each empty value stops with its own toast before
    // the presenter is called, and each value is stored in its field before the check.
    private fun attemptLogin() {

        // 用户名不能为空
        txtusername = userName.text.toString()
        if (txtusername.isEmpty()) {
            Toast.makeText(this, "用户名输入不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // 密码不能为空
        txtpassword = passWord.text.toString()
        if (txtpassword.isEmpty()) {
            Toast.makeText(this, "密码输入不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        //发起登录
        mPresenter.getLoginRes(txtusername, txtpassword)

    }

    override fun onStart() {
        super.onStart()

        // An empty loginType means not logged in; any other value, such as putong set by
        // showLoginRes, closes this screen at once.
        if(appData.loginType.equals("")){
            Toast.makeText(this, "您还没有登录，请登录！", Toast.LENGTH_SHORT).show()
        }
        else{
            Toast.makeText(this, "您已经登录！", Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    // The message toast always appears; NETWORK_ERROR then shows the no-network state, and every
    // other status shows the generic error state.
    override fun showError(errorMsg: String, status: Int) {
        showToast(this, errorMsg)
        if (status == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }


    override fun showLoginRes(loginRes: LoginRes) {
        showToast(this,loginRes.tishi)
        // jg 1 means success: the user info is kept in memory and passed to saveUserInfo with
        // login type putong before closing. Any other value only shows the tishi message.
        if(loginRes.jg == 1){
            appData.userInfo = loginRes.logininfo
            appData.loginType = "putong"
            appData.saveUserInfo(loginRes.logininfo,"putong")
            finish()
        }
    }

}
