package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi

/**
 * Pages the user's messages, with p as the page number. Later pages go to setXiaoxiListMore, and
 * setEmptyView covers no messages.
 */
interface XiaoxiDataContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setXiaoxiList(xiaoxiList: ArrayList<Xiaoxi>)

        fun setXiaoxiListMore(xiaoxiList: ArrayList<Xiaoxi>)

        fun setEmptyView()

    }

    interface Presenter : IPresenter<View> {
        fun requestXiaoxiData(uid: Long, password: String, p: Int)

        fun loadMoreData()
    }
}
