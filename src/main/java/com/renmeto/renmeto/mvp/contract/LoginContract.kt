package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.LoginRes

/**
 * Couples the login screen with a presenter that sends mobile and password; the result comes
 * through showLoginRes or showError.
 */
interface LoginContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun showLoginRes(loginRes: LoginRes)

    }

    interface Presenter : IPresenter<View> {
        fun getLoginRes(mobile: String, password: String)
    }
}
