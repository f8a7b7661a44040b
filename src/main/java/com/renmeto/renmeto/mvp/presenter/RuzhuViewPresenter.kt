/*
 * Runs two requests through a lazily built RuzhuViewModel: the category list, and a single detail
 * by id and uid. Both follow the same order: check the view is attached, show loading and
 * subscribe, then on success dismiss loading before passing the result on.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.RuzhuViewContract
import com.renmeto.renmeto.mvp.model.RuzhuViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class RuzhuViewPresenter : BasePresenter<RuzhuViewContract.View>(), RuzhuViewContract.Presenter {
    private val mModel by lazy {
        RuzhuViewModel()
    }

    override fun getRuzhuCatData() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.getRuzhuCatData().subscribe({
            mRootView?.apply {
                dismissLoading()
                showRuzhuCat(it)
            }
        }, {
            // The error branch reports the mapped message and ExceptionHandle.errorCode without
            // calling dismissLoading.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        // Added to the base presenter's subscriptions so it is disposed with them.
        addSubscription(disposable)
    }

    /**
     * id and uid are forwarded unchanged to getRuzhuViewData; uid is a Long, so callers should not
     * narrow it to Int.
     */
    override fun loadRuzhuView(id: Int,uid:Long) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.getRuzhuViewData(id,uid).subscribe({
            mRootView?.apply {
                dismissLoading()
                setRuzhuView(it)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
