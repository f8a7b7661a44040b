/*
 * Runs four network requests for an attached view, and each request follows the same cycle: check
 * the view, show loading, subscribe to the matching BangDingMobileModel call, then dismiss loading
 * and pass either the result or a translated error back to the view. Each subscription is handed
 * to addSubscription from BasePresenter. The view is read through mRootView with safe calls, so a
 * result or error that arrives when mRootView is null is silently dropped. All four methods share
 * one lazily created model.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.BangDingMobileContract
import com.renmeto.renmeto.mvp.model.BangDingMobileModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class BangDingMobilePresenter : BasePresenter<BangDingMobileContract.View>(), BangDingMobileContract.Presenter {

    /**
     * Built on first use, so creating the presenter does not create the model.
     */
    private val bangDingMobileModel by lazy {
        BangDingMobileModel()
    }

    override fun requestBangDingMobileRes(uid: Long, password: String) {
        // Called first in every request method, before the loading indicator is shown.
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            bangDingMobileModel.requestBangDingMobileRes(uid, password)
                .subscribe(Consumer { res ->
                    mRootView?.apply {
                        // Loading is dismissed before the result is delivered, so the view's
                        // handler runs with the indicator already cleared.
                        dismissLoading()
                        setBangDingMobileRes(res)
                    }
                }, Consumer { e ->
                    mRootView?.apply {
                        dismissLoading()
                        // errorCode is read as the second argument, after handleException(e) has
                        // run, because Kotlin evaluates arguments left to right.
                        showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                    }
                })

        )
    }

    /**
     * Adds mobile to uid and password, and sends the result to setFaSongYanZhengMaRes.
     */
    override fun requestFaSongYanZhengMaRes(uid: Long, password: String, mobile: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            bangDingMobileModel.requestFaSongYanZhengMaRes(uid, password, mobile)
                .subscribe(Consumer { res ->
                    mRootView?.apply {
                        dismissLoading()
                        setFaSongYanZhengMaRes(res)

                    }
                }, Consumer { e ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)

                    }

                })
        )
    }

    override fun requestYanZhengyzmRes(uid: Long, password: String, yzm: String, type: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            bangDingMobileModel.requestYanZhengyzmRes(uid, password,yzm,type)
                .subscribe(Consumer { res ->
                    mRootView?.apply {
                        dismissLoading()
                        setYanZhengyzmRes(res)

                    }
                }, Consumer { e ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)

                    }

                })
        )
    }

    /**
     * Passes all seven arguments to the model in the same order. The presenter does not compare
     * etpassword with etrepassword itself.
     */
    override fun requestWanShanXinxiRes(
        uid: Long,
        password: String,
        yzm: String,
        type: Int,
        mobile: String,
        etpassword: String,
        etrepassword: String
    ) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            bangDingMobileModel.requestWanShanXinxiRes(uid, password,yzm,type,mobile,etpassword,etrepassword)
                .subscribe(Consumer { res ->
                    mRootView?.apply {
                        dismissLoading()
                        setWanShanXinxiRes(res)

                    }
                }, Consumer { e ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)

                    }

                })
        )
    }
}
