package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.BannerBean

/**
 * Couples the main screen with a presenter that loads banners by type, page and size, delivered
 * through setBannerData.
 */
interface MainContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setBannerData(bannerBean: ArrayList<BannerBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestBannerData(type: Int, page: Int, size: Int)
    }
}
