/*
 * Defines the contract for the event join list screen. The presenter loads the Zhuli list, loads
 * further pages of it and submits TuiJianZhiShu. The View receives pages through setEventZhuliList
 * and setEventZhuliListMore, and has hooks for an empty list and for closing the keyboard.
 */
package com.renmeto.renmeto.mvp.event

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.Zhuli

import java.util.ArrayList

interface EventJoinListContract {
    interface View : IBaseView {
        fun setEmptyView()
        fun closeSoftKeyboard()
        fun setEventZhuliList(list: ArrayList<Zhuli>)
        fun setEventAddTuiJianZhiShu(data: AddTuiJianZhiShu)
        fun setEventZhuliListMore(list: ArrayList<Zhuli>)
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun loadEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String)
        fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String)
        fun loadZhuliListMoreData()
    }
}
