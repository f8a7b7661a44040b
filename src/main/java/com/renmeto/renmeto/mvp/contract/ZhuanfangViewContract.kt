/*
 * Links a presenter that loads content by a Long articleid with a view that receives an
 * XingwenViewBean, or an error message and code.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.XingwenViewBean

interface ZhuanfangViewContract {

    interface Presenter : IPresenter<View> {
        fun loadViewcontent(articleid: Long)
    }

    interface View : IBaseView {
        fun setViewcontent(zhuanfangbean: XingwenViewBean)
        fun showError(errorMsg: String, errorCode: Int)
    }

}
