/*
 * Drives a phone-binding screen through BangDingMobilePresenter. On setup it asks whether the user
 * identified by uid and password needs binding, then lets them request a verification code for a
 * phone number and submit that code. The presenter answers through the set…Res callbacks. The
 * first reveals the binding form or closes the screen, the second stores the code id yzmid and
 * starts a resend countdown, and the third opens WanShanXinxiActivity with every collected value.
 * showLoading, dismissLoading and showError drive a MultipleStatusView.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.BangDingMobileContract
import com.renmeto.renmeto.mvp.presenter.BangDingMobilePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.utils.CountDownTimerUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.renmeto.common.MultipleStatusView

class BangDingMobileActivity :BaseActivity(),BangDingMobileContract.View{

    override fun start() {

    }

    override fun layoutId(): Int = R.layout.activity_bang_ding_mobile

    /**
     * lateinit, assigned in initData; reading it before then throws.
     */
    lateinit var appData: MyApplication
    private var uid:Long= 0
    /**
     * Id returned by a successful code send. It stays 0 until then, and 0 is what gets verified if
     * the user submits without a successful send.
     */
    var yzmid:Int=0
    /**
     * Replaced by the "password" extra when one is present.
     */
    var password="PASSWORD_PLACEHOLDER"
    var mobile=""
    var yzm=""
    /**
     * Built on first access. attachView in initData links it to this view, and detachView in
     * onDestroy unlinks it.
     */
    private val mPresenter by lazy { BangDingMobilePresenter() }

    override fun onStart() {
        super.onStart()
    }

    override fun initData() {
        mPresenter.attachView(this)
        appData=application as MyApplication
        // Only extras that are present overwrite the defaults. uid must arrive as a Long, because
        // the cast throws for any other type.
        if (intent.getSerializableExtra("uid") != null) {
            uid = intent.getSerializableExtra("uid") as Long
        }
        if (intent.getSerializableExtra("password") != null) {
            password = intent.getSerializableExtra("password") as String
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }
        //判断用户是不是绑定手机了
        mPresenter.requestBangDingMobileRes(uid,password)

        findViewById<Button>(R.id.rst_next_step).setOnClickListener {
            // The trimmed code is sent together with yzmid; an empty code only raises a toast and
            // makes no request.
            yzm = findViewById<EditText>(R.id.rst_verify_code).text.toString().trim()
            if (yzm != "") {
                println("uid:"+uid+","+yzmid+","+yzm)
                mPresenter.requestYanZhengyzmRes(uid,password,yzm,yzmid)
            } else {
                ToastUtils.show(this,"验证码不能为空！")
            }
        }

        //获取发送验证码按钮
        findViewById<TextView>(R.id.rst_send_code).setOnClickListener {
            mobile = findViewById<EditText>(R.id.rst_phone_number).text.toString().trim()
            // Validity is decided by Tools.isMobileNO. The code field is revealed as soon as the
            // request is issued, before any reply arrives.
            if (Tools.isMobileNO(mobile)) {
                mPresenter.requestFaSongYanZhengMaRes(uid,password,mobile)
                findViewById<EditText>(R.id.rst_verify_code).visibility=View.VISIBLE

            } else {
                ToastUtils.show(this,"输入的手机号不正确，请检查重新输入！")
            }
        }
    }


    override fun setBangDingMobileRes(resBean: ResultBean) {
            // Status 1 swaps fl_wxlogin for fl_bangdingnumber; any other status closes the screen.
            if(resBean.status==1){
                findViewById<FrameLayout>(R.id.fl_wxlogin).visibility=View.GONE
                findViewById<FrameLayout>(R.id.fl_bangdingnumber).visibility=View.VISIBLE
            }
            else{
                finish()
            }

    }

    override fun setFaSongYanZhengMaRes(yzmResBean: StatusBean) {
        ToastUtils.show(this,yzmResBean.tishi)
        if(yzmResBean.status==1){
            // For example, a send reply with id 42 makes the later verify call carry yzmid 42. The
            // timer runs 60000 ms in 1000 ms ticks, which gives sixty one-second steps on
            // rst_send_code.
            yzmid=yzmResBean.id
            CountDownTimerUtils( findViewById<TextView>(R.id.rst_send_code),60000, 1000).start();

        }
    }
    override fun setYanZhengyzmRes(yzmResBean: StatusBean) {
        ToastUtils.show(this,yzmResBean.tishi)
        if(yzmResBean.status==1){
            // finish() only marks this activity to close, so startActivity still runs. The next
            // screen gets uid, mobile, password, yzmid and yzm to reuse the verified values.
            finish()
            startActivity(Intent(this,WanShanXinxiActivity::class.java).putExtra("uid",uid)
                    .putExtra("mobile",mobile)
                    .putExtra("password",password)
                    .putExtra("yzmid",yzmid)
                    .putExtra("yzm",yzm));
        }
    }

    override fun setWanShanXinxiRes(yzmResBean: StatusBean) {
        TODO("not implemented")
    }


    override fun showError(msg: String,errorCode:Int) {
        // The toast shows ExceptionHandle.errorMsg, not msg. A NETWORK_ERROR code selects the
        // no-network view and every other code selects the generic error view; ?. skips layouts
        // without multipleStatusView.
        ToastUtils.show(this, ExceptionHandle.errorMsg)
        if (errorCode==ErrorStatus.NETWORK_ERROR){
            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showNoNetwork()
        }else{
            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
        }
    }
    override fun showLoading() {findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showLoading() }
    override fun dismissLoading() { findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()}

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here drops the presenter's link to this activity once it is destroyed.
        mPresenter.detachView()
        System.gc()
    }
}
