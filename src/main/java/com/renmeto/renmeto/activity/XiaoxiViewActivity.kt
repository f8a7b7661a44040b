/*
 * Shows one message passed in by the caller, and sends a request about it to the server when its
 * isnew field is 0. initView attaches the presenter, reads the message id and its JSON from the
 * intent, parses the JSON with Gson, and fills the title, content, type and time views. The
 * request carries the user id, the message id and the stored password. The presenter answers
 * through setXiaoxiViewRes or showError, and both show a toast.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import androidx.appcompat.widget.Toolbar
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.mvp.contract.XiaoxiViewContract
import com.renmeto.renmeto.mvp.presenter.XiaoxiViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_xiaoxi_view.*

class XiaoxiViewActivity : BaseActivity(), XiaoxiViewContract.View {
    private val mPresenter: XiaoxiViewPresenter by lazy {
        XiaoxiViewPresenter()
    }
    private var xiaoxiId = 0
    lateinit var xiaoxi: Xiaoxi
    private var userId: Long = 0
    private var xiaoxiJson = ""
    lateinit var appData: MyApplication

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Attached here rather than at construction, so it has to come before the request further
        // down.
        mPresenter.attachView(this)
        StatusBarUtil.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        xiaoxiId = intent.getIntExtra("id", 0)
        // The intent must carry xiaoxiJson, since a missing extra gives null and putting null in
        // this non-null String property throws.
        xiaoxiJson = intent.getStringExtra("xiaoxiJson")
        xiaoxi = Gson().fromJson(xiaoxiJson, Xiaoxi::class.java)
        appData = application as MyApplication
        userId = appData.userInfo?.uid!!
        tv_header_title.text = "消息详情"
        if (!appData.userInfo!!.password.isNullOrEmpty() && appData.userInfo!!.password != "") {
            appData.userInfo!!.password
        }
        tv_title.text = xiaoxi.title
        tv_content.text = xiaoxi.content
        tv_typename.text = xiaoxi.typename
        // addtime is converted to Long before it is multiplied by 1000, so the product is a Long;
        // a value of 5 becomes 5000.
        tv_addtime.text = Tools.getDatetimeToString(xiaoxi.addtime.toLong()*1000)
        // Only a message with isnew equal to 0 triggers the request; any other value just shows
        // the message.
        if (xiaoxi.isnew == 0){
            mPresenter.requestXiaoxiViewRes(userId, xiaoxiId,appData.userInfo?.password!!)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_xiaoxi_view
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setXiaoxiViewRes(resBean: ResBean) {
        // The server's tishi text is shown unchanged.
        showToast(this, resBean.tishi)
    }

    override fun showError(msg: String, status: Int) {
        // The toast shows ExceptionHandle.errorMsg, not the msg argument.
        showToast(this, ExceptionHandle.errorMsg)
        if (status == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun start() {
    }


}
