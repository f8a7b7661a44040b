/*
 * Defines the contract between the event detail screen and its presenter. Each Presenter method
 * starts one load or submit, and its result comes back through the matching View setter, with any
 * failure sent to showError. loadZhuliListMoreData takes no arguments, so it depends on state left
 * by an earlier loadEventJoinData call.
 */
package com.renmeto.renmeto.mvp.event

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.Zhuli

import java.util.ArrayList

interface EventDetailContract {
    interface View : IBaseView {

        fun setEventDetail(data: EventDetail)
        fun setEventBannerzan(data: BannerZan)
        fun setEventBannerfanzan(data: BannerFanZan)
        fun setEventDian(data: EventDian)
        fun setEventAddTuiJianZhiShu(data: AddTuiJianZhiShu)
        fun setEventJoin(data: ResBean)
        fun setEventZhuliList(list: ArrayList<Zhuli>)


        /**
         * Called in place of the result setter when any request fails, with a message and a
         * numeric code.
         */
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun loadEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String)
        fun loadEventDetail(event_id: Int, uid: Long)
        fun submitEventBannerzan(event_id: Int, uid: Long)
        fun submitEventBannerfanzan(event_id: Int, uid: Long)
        fun submitEventDian(event_id: Int, uid: Long, type: String)
        fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String)
        fun submitEventJoin(event_id: Int, uid: Long, name: String, mobile: String, email: String, city: String, company: String, position: String)

        /**
         * Has no parameters, so an implementation must reuse the event, user, name and page from
         * an earlier loadEventJoinData call.
         */
        fun loadZhuliListMoreData()
    }
}
