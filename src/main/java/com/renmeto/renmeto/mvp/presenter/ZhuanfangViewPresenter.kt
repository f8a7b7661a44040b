/*
 * Fetches the detail content for a single item by its id and hands it to the view. The loading
 * indicator is shown first. On success the indicator is dismissed and setViewcontent receives the
 * result. On failure the error is mapped through ExceptionHandle and passed to showError. The
 * subscription is handed to addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhuanfangViewContract
import com.renmeto.renmeto.mvp.model.ZhuanfangViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZhuanfangViewPresenter: BasePresenter<ZhuanfangViewContract.View>(),ZhuanfangViewContract.Presenter{

    private val zhuanfangViewModel by lazy { ZhuanfangViewModel() }

    override fun loadViewcontent(id: Long) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = zhuanfangViewModel.requestZhuanfangViewData(id)
                .subscribe(
                        {
                            mRootView?.apply {
                                dismissLoading()
                                setViewcontent(it)//订阅成功后把数据放入ui视图
                            }
                        },
                        {
                            mRootView?.apply {
                                // Kotlin evaluates arguments from left to right, so
                                // handleException runs before errorCode is read.
                                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                            }
                        }
                )
        addSubscription(disposable)
    }
}
