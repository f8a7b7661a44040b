/*
 * Requests a list for an id from ZhishuBangModel and pushes it to the attached view. Loading is
 * shown first; on success it is dismissed, the page counter is incremented and the list is handed
 * over. On failure, the error is converted by ExceptionHandle and passed to showError.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhishuBangContract
import com.renmeto.renmeto.mvp.model.ZhishuBangModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZhishuBangPresenter : BasePresenter<ZhishuBangContract.View>(), ZhishuBangContract.Presenter {
    override fun requestZhishulist(id: Int) {
        // The id is stored before the request starts, so it holds the most recently requested id
        // even if no response ever arrives.
        this.id = id
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zhishuBangModel.requestZhishulist(id).subscribe(
                        { list ->
                            mRootView?.apply {
                                dismissLoading()
                                pageCount++
                                setZhishulist(list)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }


    private val zhishuBangModel by lazy { ZhishuBangModel() }

    private var id: Int = 0

    private var pageCount: Int = 0

    private var nextPageUrl: String? = null

    private var keyword: String = ""
}
