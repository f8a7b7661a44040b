/*
 * Collects seven event requests to RetrofitManager.service: AddTuiJianZhiShu, join data pages,
 * detail, joining, Dian, and banner zan and fanzan. Every method forwards its arguments
 * positionally together with a fixed string. Each returns the service Observable after
 * SchedulerUtils.ioToMain(). The fixed string varies by call, though eventJoin and both banner
 * calls share one, so each string must stay paired with its own service method. The first two
 * methods match EventJoinListModel's methods of the same name.
 */
package com.renmeto.renmeto.mvp.model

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
    fun requestEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String): Observable<AddTuiJianZhiShu> {
        return RetrofitManager.service
                .eventAddTuiJianZhiShu("klsadflaasdfasd121we2232s", zhuliId, uid, password)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * dqpage is passed as given; this model keeps no paging state, so the caller picks each page
     * number.
     */
    fun requestEventJoinData(eventId: Int, uid: Long, dqpage: Int, name: String): Observable<ZhuliData> {
        return RetrofitManager.service
                .eventJoinData("klsadflaasdfasd121we2232", eventId, uid, dqpage, name)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventDetailData(eventId: Int, uid: Long): Observable<EventDetail> {
        // Unlike the other calls, eventId comes before the fixed argument here; the order must
        // match the service signature.
        return RetrofitManager.service.eventDetail(eventId, "klsadflaasdfasd121we", uid).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Six of the eight arguments are Strings passed in order after the fixed string. Swapping two
     * of them, such as city and company, would still compile but would send the wrong data.
     */
    fun requestEventJoin(eventId: Int, userid: Long, name: String, mobile: String,
                         email: String, city: String, company: String, position: String): Observable<ResBean> {
        return RetrofitManager.service.eventJoin("klsadflaasdfasd121we223", eventId, userid, name,
                mobile, email, city, company, position)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * type is forwarded unchanged as a String.
     */
    fun requestEventDian(eventId: Int, userid: Long, type: String): Observable<EventDian> {
        return RetrofitManager.service.eventDian("klsadflaasdfasd121we2", eventId, userid, type)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes the same arguments as requestEventBannerfanzan; only the service method and result
     * type differ.
     */
    fun requestEventBannerzan(eventId: Int, userid: Long): Observable<BannerZan> {
        return RetrofitManager.service.eventBannerZan("klsadflaasdfasd121we223", eventId, userid)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventBannerfanzan(eventId: Int, userid: Long): Observable<BannerFanZan> {
        return RetrofitManager.service.eventBannerFanZan("klsadflaasdfasd121we223", eventId, userid)
                .compose(SchedulerUtils.ioToMain())
    }
}
