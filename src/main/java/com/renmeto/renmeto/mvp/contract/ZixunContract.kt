package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.zixun.StarHotBean
import com.renmeto.renmeto.bean.zixun.ZhuantiHotBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean

/**
 * Couples the news home with its presenter through five independent loads: news categories,
 * channels, hot stars, hot topics and hot events. Each has its own get method and show callback,
 * so they can arrive in any order, and showError covers failures.
 */
interface ZixunContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun showZixunCat(zixunCatList: ArrayList<ZixunCatBean>)

        fun showPindaoCat(pindaoCatList: ArrayList<ZixunCatBean>)

        fun showStarHot(starHotList: ArrayList<StarHotBean>)

        fun showZhuantiHot(zhuantiHotList: ArrayList<ZhuantiHotBean>)

        fun showEventHot(eventHotList: ArrayList<EventBean>)

    }

    interface Presenter : IPresenter<View> {
        fun getZixunCatData()

        fun getPindaoCatData()

        fun getStarHotData()

        fun getZhuantiHotData()

        fun getEventHotData()
    }
}
