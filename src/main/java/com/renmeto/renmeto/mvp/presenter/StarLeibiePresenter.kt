/*
 * Fetches the star category data once and passes it to the view. Loading is shown while the
 * request runs, and a failure is turned into a message and code by ExceptionHandle and shown
 * through showError.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.StarLeibieContract
import com.renmeto.renmeto.mvp.model.StarLeibieModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class StarLeibiePresenter : BasePresenter<StarLeibieContract.View>(), StarLeibieContract.Presenter {
    private val starLeibieModel by lazy { StarLeibieModel() }

    override fun getStarLeibieData() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable=starLeibieModel.getStarLeibieData()
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    showStarLeibie(it)
                }
            }, {
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
