package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.SplashContract
import com.renmeto.renmeto.mvp.model.SplashModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

/**
 * describe： 引导页
 */

class SplashPresenter : BasePresenter<SplashContract.View>(),SplashContract.Presenter {

    private val splashModel: SplashModel by lazy {
        SplashModel()
    }

    override fun requestBannerData(first: Int, adminbtn: Int, uid: Int, version: Int, page: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(splashModel.requestBannerData(first,adminbtn,uid,version,page)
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
                                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                            }
                        }
                ))
    }

}
