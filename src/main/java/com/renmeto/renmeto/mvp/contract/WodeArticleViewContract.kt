package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zixun.XingwenBean

/**
 * Pages the user's article lists. act selects which list to load, uid and password sign the
 * request, and loadMoreData fetches the next page.
 */
interface WodeArticleViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setWodeArticlelistData(xingwenBean: XingwenBean)

        fun setMoreData(itemList: ArrayList<XingwenBean.Data>)

    }

    interface Presenter : IPresenter<View> {
        fun requestWodeArticlelistData(act: String, uid: Long, password: String)

        fun loadMoreData()
    }
}
