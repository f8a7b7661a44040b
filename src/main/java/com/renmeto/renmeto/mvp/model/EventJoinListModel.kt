/*
 * Provides two event requests: AddTuiJianZhiShu by zhuliId, and join data by eventId, dqpage and
 * name. They send the same fixed strings as EventDetailModel's methods of the same name and return
 * Observables passed through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.ZhuliData
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class EventJoinListModel {
    fun requestEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String): Observable<AddTuiJianZhiShu> {
        return RetrofitManager.service
                .eventAddTuiJianZhiShu("klsadflaasdfasd121we2232s", zhuliId, uid, password)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * uid is Long while dqpage is Int.
     */
    fun requestEventJoinData(eventId: Int, uid: Long, dqpage: Int, name: String): Observable<ZhuliData> {
        return RetrofitManager.service
                .eventJoinData("klsadflaasdfasd121we2232", eventId, uid, dqpage, name)
                .compose(SchedulerUtils.ioToMain())
    }
}
