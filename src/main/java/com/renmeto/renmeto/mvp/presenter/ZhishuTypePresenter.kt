/*
 * Fetches data for one type through ZhishuTypeModel and shows it on the attached view. Loading is
 * shown before the request and dismissed on success, and failures are reported through
 * ExceptionHandle.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhishuTypeContract
import com.renmeto.renmeto.mvp.model.ZhishuTypeModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZhishuTypePresenter : BasePresenter<ZhishuTypeContract.View>(), ZhishuTypeContract.Presenter {
    /**
     * type goes to the model unchanged.
     */
    override fun getZhishuTypeData(type: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zhishuTypeModel.getZhishuTypeData(type).subscribe(
                        { list ->
                            mRootView?.apply {
                                dismissLoading()
                                showZhishuType(list)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    /**
     * The model is built lazily on the first request, so a presenter that never loads data never
     * creates one.
     */
    private val zhishuTypeModel by lazy { ZhishuTypeModel() }

}
