/*
 * Describes paged WeiboHuaTi loading. The first request takes containerid, query, searchType and
 * page, and later pages take no arguments. The view gets Card_group lists through separate
 * first-page and more-page setters, and it also has empty and error callbacks.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboHuaTiBean

import java.util.ArrayList

interface WeiboHuaTiContract {

    interface Presenter : IPresenter<View> {
        fun requestWeiboHuaTiData(containerid: String, query: String, searchType: Int, page: Int)
        /**
         * No arguments: the presenter must hold containerid, query, searchType and page from the
         * first request.
         */
        fun requestWeiboHuaTiDatamore()

    }

    interface View : IBaseView {
        fun setWeiboHuaTiData(weibohuati: ArrayList<WeiboHuaTiBean.Data.Cards.Card_group>)
        /**
         * Kept apart from setWeiboHuaTiData, so the view can append further pages instead of
         * replacing the first.
         */
        fun setWeiboHuaTiDatamore(weibohuati: ArrayList<WeiboHuaTiBean.Data.Cards.Card_group>)
        fun setEmptyView()
        fun showError(errorMsg: String, errorCode: Int)
    }

}
