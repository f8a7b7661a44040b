/*
 * Shows the details of one message handed over as JSON in the launching Intent, and asks the
 * presenter to send a request for it when its isnew flag is 0. The presenter is attached in
 * initView and detached in onDestroy; the request's reply comes back as a toast through
 * setXiaoxiViewRes, while the loading and error callbacks switch multipleStatusView between its
 * states.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.mvp.contract.XiaoxiViewContract
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.mvp.presenter.XiaoxiViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.net.exception.ExceptionHandle
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_xiaoxi_view.*

class XiaoxiViewActivity : BaseActivity(), XiaoxiViewContract.View {


    // Read from the "id" extra, defaulting to 0 when absent, and sent with the request.
    var id: Int = 0
    private val mPresenter: XiaoxiViewPresenter by lazy { XiaoxiViewPresenter() }
    lateinit var appData:MyApplication
    var uid:Long=0
    lateinit var xiaoxi: Xiaoxi
    var xiaoxiJson:String=""
    override fun layoutId(): Int {
        return R.layout.activity_xiaoxi_view
    }

    override fun initData() {

    }
    // Overwritten in initView by the user's stored password, or by a fallback when that is null or
    // empty.
    var password="your-default-password"
    @SuppressLint("SetTextI18n")
    override fun initView() {
        mPresenter.attachView(this)
            StatusBarUtil.darkMode(this)
            StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        id=intent.getIntExtra("id",0)
        xiaoxiJson=intent.getStringExtra("xiaoxiJson")
        xiaoxi= Gson().fromJson(xiaoxiJson,Xiaoxi::class.java)

        appData= application as MyApplication
        uid=appData.userInfo!!.uid
        tv_header_title.setText("消息详情")
        // Fall back to a default password when the user has none stored
        password=(if (appData.userInfo!!.password==null||appData.userInfo!!.password=="")
            "your-fallback-password"
        else
            appData.userInfo!!.password)!!
        tv_title.text=xiaoxi.title
        tv_content.text=xiaoxi.content
        tv_typename.text=xiaoxi.typename
        // The stored time is multiplied by 1000 before formatting, so an addtime of 5 reaches the
        // formatter as 5000L.
        tv_addtime.text=Tools.getDatetimeToString(xiaoxi.addtime.times(1000L))
        if (xiaoxi.isnew==0){
            // Only messages with isnew equal to 0 trigger the request.
            mPresenter.requestXiaoxiViewRes(uid,id,appData.userInfo?.password!!)
        }
    }
    override fun setXiaoxiViewRes(resBean: ResBean) {
        ToastUtils.show(this,resBean.tishi)
    }

    override fun showError(msg: String, errorCode: Int) {
        // The toast shows ExceptionHandle.errorMsg rather than msg; errorCode then picks the
        // no-network view or the generic error view.
        ToastUtils.show(this, ExceptionHandle.errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()

    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()

    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching ends the presenter's link to this destroyed view.
        mPresenter.detachView()
    }
}
