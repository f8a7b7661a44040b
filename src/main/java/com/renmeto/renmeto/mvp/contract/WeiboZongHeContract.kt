/*
 * Describes paged WeiboZongHe loading by containerid, query and page. The view receives Cards
 * lists through separate first-page and more-page setters, plus empty and error callbacks.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboZongHeBean

import java.util.ArrayList

interface WeiboZongHeContract {

    interface Presenter : IPresenter<View> {
        fun requestWeiboZongHeData(containerid: String, query: String, page: Int)
        /**
         * Takes no arguments, so the presenter must hold containerid, query and page from the
         * first request.
         */
        fun requestWeiboZongHeDatamore()

    }

    interface View : IBaseView {
        fun setWeiboZongHeData(weibozonghe: ArrayList<WeiboZongHeBean.Data.Cards>)
        fun setWeiboZongHeDatamore(weibozonghe: ArrayList<WeiboZongHeBean.Data.Cards>)
        fun setEmptyView()
        fun showError(errorMsg: String, errorCode: Int)
    }

}
