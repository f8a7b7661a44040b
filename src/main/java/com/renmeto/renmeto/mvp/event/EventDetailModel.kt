/*
 * Builds the event detail screen's network requests as RxJava Observables from
 * RetrofitManager.service. Each call passes a fixed key string along with the caller's arguments,
 * and every result is composed with SchedulerUtils.ioToMain() before it is returned. The class
 * keeps no state: each method maps its arguments onto exactly one service call and leaves
 * subscribing to the caller, such as EventDetailPresenter.
 */
package com.renmeto.renmeto.mvp.event

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.ZhuliData
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class EventDetailModel {
    fun requestEventDetailData(event_id: Int, uid: Long): Observable<EventDetail> {
        // Here the key string is the second argument, between event_id and uid; every other method
        // in this class passes it first.
        return RetrofitManager.service.eventDetail(event_id, "YOUR_API_KEY_1", uid)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventBannerzan(event_id: Int, uid: Long): Observable<BannerZan> {
        return RetrofitManager.service.eventBannerZan("YOUR_API_KEY_3", event_id, uid)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventBannerfanzan(event_id: Int, uid: Long): Observable<BannerFanZan> {
        return RetrofitManager.service.eventBannerFanZan("YOUR_API_KEY_3", event_id, uid)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventDian(event_id: Int, uid: Long, type: String): Observable<EventDian> {
        return RetrofitManager.service.eventDian("YOUR_API_KEY_2", event_id, uid, type)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String): Observable<AddTuiJianZhiShu> {
        return RetrofitManager.service.eventAddTuiJianZhiShu("YOUR_API_KEY_5", zhuliId, uid, password)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventJoin(event_id: Int, uid: Long, name: String, mobile: String, email: String, city: String, company: String, position: String): Observable<ResBean> {
        // All eight form values are forwarded in parameter order, and none is checked for being
        // empty.
        return RetrofitManager.service.eventJoin("YOUR_API_KEY_3", event_id, uid, name, mobile, email, city, company, position)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String): Observable<ZhuliData> {
        // dqpage is the page to fetch; EventDetailPresenter works out the following page from the
        // p field of the result.
        return RetrofitManager.service.eventJoinData("YOUR_API_KEY_4", event_id, uid, dqpage, name)
                .compose(SchedulerUtils.ioToMain())
    }
}
