/*
 * Builds the two requests the event join list needs from RetrofitManager.service, each with a
 * fixed key string first and composed with SchedulerUtils.ioToMain(). Both calls and keys match
 * the same-named methods in EventDetailModel, and the class keeps no state.
 */
package com.renmeto.renmeto.mvp.event

import io.reactivex.Observable

import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.ZhuliData
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class EventJoinListModel {
    fun requestEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String): Observable<ZhuliData> {
        return RetrofitManager.service.eventJoinData("YOUR_API_KEY_4", event_id, uid, dqpage, name)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String): Observable<AddTuiJianZhiShu> {
        return RetrofitManager.service.eventAddTuiJianZhiShu("YOUR_API_KEY_5", zhuliId, uid, password)
                .compose(SchedulerUtils.ioToMain())
    }

}
