/*
 * Fetches banner data for one page, size and category through a lazily created model and hands it
 * to the attached view. Loading is shown before the request, and either outcome clears it. A
 * failure reaches the view as a handled message plus code.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.LocalMusiclistContract
import com.renmeto.renmeto.mvp.model.LocalMusiclistModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class LocalMusiclistPresenter : BasePresenter<LocalMusiclistContract.View>(), LocalMusiclistContract.Presenter {
    private val localMusiclistModel by lazy {
        LocalMusiclistModel()
    }
    override fun requestBannerData(page: Int, size: Int, cate: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            localMusiclistModel.requestBannerData(page, size, cate)
                .subscribe({
                    // The view may have detached while the request ran, so the callback touches it
                    // only if it is still set.
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.setBannerData(it)
                    }
                }, {
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        )
    }

    private var nextPageUrl: String? = null
}
