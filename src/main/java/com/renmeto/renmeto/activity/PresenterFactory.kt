/*
 * Function object giving a new LoginPresenter on each call, used for lazy creation.
 */
package com.renmeto.renmeto.activity

import com.renmeto.renmeto.mvp.presenter.LoginPresenter

object PresenterFactory : () -> LoginPresenter {
    override fun invoke(): LoginPresenter {
        return LoginPresenter()
    }
}
