package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean

/**
 * Pages one news category. Banners load separately by page, size and category. The first article
 * page comes in setZixunlistData, and loadMoreData continues it through setMoreData.
 */
interface ZixunlistContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setBannerData(bannerBean: ArrayList<BannerBean>)

        fun setZixunlistData(xingwenBean: XingwenBean)

        fun setMoreData(itemList: ArrayList<XingwenBean.Data>)

    }

    interface Presenter : IPresenter<View> {
        fun requestBannerData(page: Int, size: Int, cate: Int)

        fun requestZixunlistData(category_id: Int)

        fun loadMoreData()
    }
}
