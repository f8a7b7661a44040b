/*
 * Fetches banner data through a lazily created MainModel and pushes it to the attached view.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.MainContract
import com.renmeto.renmeto.mvp.model.MainModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    private val mainModel: MainModel by lazy {
        MainModel()
    }

    /**
     * Requires an attached view. Loading is dismissed on both success and error, and the error
     * branch gives the view ExceptionHandle's message together with its errorCode.
     */
    override fun requestBannerData(type:Int,page:Int,size:Int) {
        checkViewAttached()
        mRootView?.showLoading()
        // type, page and size go to the model's banner request unchanged.
        val disposable = mainModel.requestBannerData(type,page,size)
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        setBannerData(it)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()

                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        // Registered so the base presenter can dispose it.
        addSubscription(disposable)
    }

}
