package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.BannerBean

/**
 * Couples the splash screen with a presenter that asks for its banner sized to the device width
 * and height.
 */
interface SplashContract {

    interface View : IBaseView {
        fun setBannerData(bannerlist: ArrayList<BannerBean>)

        fun showError(msg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestBannerData(userid: Int, password: Int, device: Int, width: Int, height: Int)
    }
}
