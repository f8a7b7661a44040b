/*
 * Fetches one ResBean for the given uid, id and password and hands it to the view. A loading state
 * is shown before the request and dismissed on both success and failure. The subscription is
 * registered through addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer
import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.mvp.contract.XiaoxiViewContract
import com.renmeto.renmeto.mvp.model.XiaoxiViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class XiaoxiViewPresenter : BasePresenter<XiaoxiViewContract.View>(), XiaoxiViewContract.Presenter {

    private val mModel: XiaoxiViewModel by lazy { XiaoxiViewModel() }

    override fun requestXiaoxiViewRes(uid : Long,id : Int,password : String) {
        // The view check runs before showLoading, so the attached view is the one that receives
        // the loading state.
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            mModel.requestXiaoxiViewRes(uid,id,password)
                .subscribe(
                Consumer<ResBean> { bean ->
                    mRootView?.apply {
                        dismissLoading()
                        setXiaoxiViewRes(bean)
                    }
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        // Kotlin evaluates arguments left to right, so errorCode is read only
                        // after handleException(it) has run.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        )
    }
}
