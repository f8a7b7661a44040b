/*
 * Fetches the yulehao category data through a lazily built YulehaoModel and hands it to the
 * attached view, showing a loading state while the request runs and an error message if it fails.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.YulehaoContract
import com.renmeto.renmeto.mvp.model.YulehaoModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class YulehaoPresenter : BasePresenter<YulehaoContract.View>(), YulehaoContract.Presenter {

    private val mModel: YulehaoModel by lazy { YulehaoModel() }

    override fun getYulehaoCatData() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.getYulehaoCatData()
            .subscribe(
                { data ->
                    mRootView?.run {
                        dismissLoading()
                        showYulehaoCat(data)
                    }
                }, { t ->
                    mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                })
        // Registering the disposable with addSubscription ties this request to the base
        // presenter's subscription handling.
        addSubscription(disposable)
    }

}
