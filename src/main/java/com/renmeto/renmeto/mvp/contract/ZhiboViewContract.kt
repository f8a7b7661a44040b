package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zixun.XingwenBean

/**
 * Couples live-page article search with its presenter. Results for the words come in
 * setSearchResult, later pages in setloadMoreDataResult, and empty results in setEmptyView.
 */
interface ZhiboViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setSearchResult(xingwenBean: XingwenBean)

        fun setloadMoreDataResult(xingwenBean: XingwenBean)

        fun setEmptyView()

    }

    interface Presenter : IPresenter<View> {
        fun querySearchData(words: String)

        fun loadMoreData()
    }
}
