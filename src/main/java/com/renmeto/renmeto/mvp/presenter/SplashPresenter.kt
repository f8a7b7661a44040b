/*
 * Fetches splash-screen banners through SplashModel using the given user, device and screen-size
 * values, then passes either the banner list or a mapped error to the attached view.
 * checkViewAttached runs first, so the view must be attached before requestBannerData is called.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.SplashContract
import com.renmeto.renmeto.mvp.model.SplashModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

/**
 * describe： 引导页
 */

class SplashPresenter : BasePresenter<SplashContract.View>(),SplashContract.Presenter {

    /**
     * Built on first use, so a presenter that never requests banners creates no model.
     */
    private val splashModel: SplashModel by lazy {
        SplashModel()
    }

    override fun requestBannerData(userid: Int, password: Int, device: Int, width: Int, height: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(splashModel.requestBannerData(userid,password,device,width,height)
                .subscribe(
                        { bannerlist ->
                            mRootView?.apply {
                                dismissLoading()
                                setBannerData(bannerlist)
                            }

                        },
                        { throwable ->
                            mRootView?.apply {
                                dismissLoading()
                                // The loading indicator is dismissed on both outcomes, so the view
                                // is never left showing it after a request ends.
                                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                            }
                        }
                ))
    }

}
