package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ResBean

/**
 * Couples reading one message by id with its presenter; the server's answer comes back in
 * setXiaoxiViewRes.
 */
interface XiaoxiViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setXiaoxiViewRes(resBean: ResBean)

    }

    interface Presenter : IPresenter<View> {
        fun requestXiaoxiViewRes(uid: Long, id: Int, password: String)
    }
}
