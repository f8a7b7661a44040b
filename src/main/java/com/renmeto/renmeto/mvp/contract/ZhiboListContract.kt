package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zhibo.ZhiboBean

/**
 * Couples the live list with its presenter. Banners load by page, size and category. The list
 * loads by category, viewer, keywords and page p, and loadMoreData continues it through
 * setZhiboListMore.
 */
interface ZhiboListContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setBannerData(bannerBean: ArrayList<BannerBean>)

        fun setZhiboList(zhiboList: ArrayList<ZhiboBean>)

        fun setZhiboListMore(zhiboList: ArrayList<ZhiboBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestBannerData(page: Int, size: Int, cate: Int)

        fun requestZhiboList(category_id: Int, uid: Int, password: String, keywords: String, p: Int)

        fun loadMoreData()
    }
}
