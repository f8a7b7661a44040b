/*
 * Handles login. getLoginRes checks that a view is attached, shows loading, then subscribes to
 * LoginModel's result and hands the view either the result or a mapped error. The subscription
 * goes to addSubscription, so the base presenter owns its disposal.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.LoginContract
import com.renmeto.renmeto.mvp.model.LoginModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val loginModel: LoginModel by lazy {
        LoginModel()
    }

    override fun getLoginRes(mobile: String, password: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.getLoginRes(mobile,password)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    showLoginRes(it)
                }
            },{
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
