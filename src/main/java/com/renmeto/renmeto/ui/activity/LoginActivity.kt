/*
 * Login screen offering username/password login through LoginPresenter, and WeChat authorization
 * through the WeChat SDK. The presenter is created lazily and attached during construction, then
 * detached in onDestroy. In between it calls back showLoading, dismissLoading, showLoginRes or
 * showError. appData is a lateinit set in initData and read by the WeChat handler and onStart, so
 * initData has to run first. A reply with jg 1 stores the user and the login type "putong" in the
 * application and closes the screen. onStart closes the screen at once if any login type is
 * already stored.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.widget.Toast
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.LoginContract
import com.renmeto.renmeto.bean.LoginRes
import com.renmeto.renmeto.mvp.presenter.LoginPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.utils.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login.*

@Suppress("DEPRECATION", "OverridingDeprecatedMember")
@SuppressLint("SetTextI18n")
class LoginActivity : BaseActivity(), LoginContract.View {
     lateinit var appData: MyApplication

    private val mPresenter : LoginPresenter by lazy {
        LoginPresenter()
    }

    init {
        // Runs in the constructor, before any lifecycle callback, so the presenter already holds
        // this view when the login button can fire.
        mPresenter.attachView(this)
    }
     private var loginRes: LoginRes? = null

    lateinit var txtusername: String
    lateinit var txtpassword: String

    override fun layoutId() = R.layout.activity_login

    override fun initData() {
        appData = application as MyApplication
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_header_title.text = "登录"

        btnLogin.setOnClickListener {
            checklogin()
        }

        btnWxLogin.setOnClickListener {
            if (appData.wxApi == null) {
                // The API object is kept on the application, so later taps reuse the first one
                // created.
                appData.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            }
            val api = appData.wxApi
            // Without WeChat installed, a long toast is shown and no request is sent.
            if (!api!!.isWXAppInstalled) {
                Toast.makeText(MyApplication.context, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            api.registerApp("YOUR_WECHAT_APP_ID")
            // Asks WeChat for user-info authorization. The state string is returned unchanged with
            // the authorization result.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "sample_wx_login"
            api.sendReq(req)
        }

    }

    private fun checklogin() {
        // The username is checked before the password is read. Each empty field gets its own toast
        // and stops the request. Whitespace-only input counts as non-empty.
        txtusername=userName.getText().toString()
        if (txtusername.length==0){
            Toast.makeText(this, "用户名输入不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        txtpassword=passWord.getText().toString()
        if (txtpassword.length==0){
            Toast.makeText(this, "密码输入不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        mPresenter.getLoginRes(txtusername,txtpassword)
    }

    override fun onStart() {
        super.onStart()
        // A null or empty loginType means nobody is logged in. Any other value closes the screen
        // immediately.
        if (appData.loginType.isNullOrEmpty()) { //处于未登录状态
            Toast.makeText(this, "您还没有登录，请登录！", Toast.LENGTH_SHORT).show()
        } else { //处于已登录状态
            Toast.makeText(this, "您已经登录！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun start() {  }

    //登陸返回
    override fun showLoginRes(loginRes: LoginRes) {
        this.loginRes = loginRes
        // The server's tishi message is toasted whatever jg is.
        ToastUtils.show(this, this.loginRes!!.tishi)
        // Only jg 1 saves the login and closes the screen. Other values leave the form open for
        // another attempt.
        if (this.loginRes!!.jg == 1) {
            appData.userInfo = this.loginRes!!.logininfo //保存用户登陆的数据
            appData.loginType = "putong" //保存登录的方式，putong 普通登录
            appData.saveUserInfo(this.loginRes!!.logininfo, "putong") //保存普通登录的数据
            finish()
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.show(this, errorMsg)
        // A network error shows the no-network state, and every other code shows the generic error
        // view. The ?. skips the call when multipleStatusView is null.
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {
                multipleStatusView?.showNoNetwork()
            }
            else -> {
                multipleStatusView?.showError()
            }
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        // Ending a load switches the status view back to the content.
        multipleStatusView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching lets the presenter drop its reference to this destroyed view.
        mPresenter.detachView()
    }

}
