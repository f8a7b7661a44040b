/*
 * Sends the new password and its confirmation, with the uid, password, yzm, yzmid and mobile
 * extras, to BangDingMobilePresenter. On success it writes the new mobile and password into the
 * stored user info and closes. Of the shared contract's result callbacks, only setWanShanXinxiRes
 * and showError do anything here.
 */
package com.renmeto.renmeto.ui.activity

import androidx.appcompat.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.BangDingMobileContract
import com.renmeto.renmeto.mvp.presenter.BangDingMobilePresenter
import com.renmeto.renmeto.utils.StatusBarUtil

/**
 * Completes the profile after BangDingMobileActivity verified the code: the new password twice,
 * sent with the extras that screen passes (uid, password, mobile, yzm, yzmid).
 */
class WanShanXinxiActivity : BaseActivity(), BangDingMobileContract.View {

    override fun layoutId(): Int = R.layout.activity_wan_shan_xinxi

    lateinit var appData: MyApplication
    private val mPresenter by lazy { BangDingMobilePresenter() }
    /**
     * Keeps the password text from the last click, so the success handler saves the value that was
     * actually submitted even if the field changes in the meantime.
     */
    private var etpassword = ""

    override fun initData() {
        mPresenter.attachView(this)
        appData = application as MyApplication
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }
        findViewById<Button>(R.id.btn_wanshan).setOnClickListener {
            etpassword = findViewById<EditText>(R.id.et_password).text.toString()
            // Missing extras fall back to 0 or an empty string instead of null.
            mPresenter.requestWanShanXinxiRes(intent.getLongExtra("uid", 0), intent.getStringExtra("password").orEmpty(),
                    intent.getStringExtra("yzm").orEmpty(), intent.getIntExtra("yzmid", 0), intent.getStringExtra("mobile").orEmpty(),
                    etpassword, findViewById<EditText>(R.id.et_repassword).text.toString())
        }
    }

    override fun start() {
    }

    override fun setWanShanXinxiRes(yzmResBean: StatusBean) {
        ToastUtils.show(this, yzmResBean.tishi)
        // Only status 1 updates the user, saves it and finishes; any other status just shows the
        // message and stays on screen. Saving requires a logged-in user, since userInfo and
        // loginType are dereferenced with !!.
        if (yzmResBean.status == 1) {
            val userInfo = appData.userInfo!!
            userInfo.mobile = intent.getStringExtra("mobile").orEmpty()
            userInfo.password = etpassword
            appData.saveUserInfo(userInfo, appData.loginType!!)
            finish()
        }
    }

    override fun setBangDingMobileRes(resBean: ResultBean) {}
    override fun setFaSongYanZhengMaRes(yzmResBean: StatusBean) {}
    override fun setYanZhengyzmRes(yzmResBean: StatusBean) {}
    override fun showError(msg: String, errorCode: Int) { ToastUtils.show(this, msg) }
    override fun showLoading() {}
    override fun dismissLoading() {}

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
