package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.StarBean

import java.util.ArrayList

interface StarlistContract {

    interface Presenter : IPresenter<View> {
        fun requestStarlist(mid: String, keyword: String)
        /**
         * Takes no arguments, so the presenter must keep mid and keyword from
         * requestStarlist to fetch further pages.
         */
        fun loadMoreData()

    }

    interface View : IBaseView {
        fun setStarlist(starList: ArrayList<StarBean>)
        fun showError(errorMsg: String, errorCode: Int)
    }

}
