package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.event.EventListDataBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class EventListModel {
    /**
     * jinxingjieshu goes first, before the fixed argument; p is passed through unchanged.
     */
    fun requestEventList(jinxingjieshu: String, p: Int): Observable<EventListDataBean> {
        return RetrofitManager.service
                .getEventList(jinxingjieshu, "klsadflaasdfasd122", p).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Following pages use a full url from the caller rather than p.
     */
    fun loadMoreData(url: String): Observable<EventListDataBean> {
        return RetrofitManager.service.getMoreEventList(url).compose(SchedulerUtils.ioToMain())
    }
}
