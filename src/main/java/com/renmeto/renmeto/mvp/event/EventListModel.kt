/*
 * Wraps two event-list API calls, one taking a filter and page and one taking a ready-made
 * relative URL. Both apply the SchedulerUtils.ioToMain transformer before returning the
 * Observable.
 */
package com.renmeto.renmeto.mvp.event

import io.reactivex.Observable
import com.renmeto.renmeto.bean.event.EventListDataBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class EventListModel {
    fun requestEventList(jinxingjieshu: String,p: Int): Observable<EventListDataBean>{
        return RetrofitManager.service.getEventList(jinxingjieshu,"STATE_KEY_PLACEHOLDER",p)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * url is a relative path built by EventListPresenter that already carries the filter, state
     * and page query parameters.
     */
    fun loadMoreData(url: String): Observable<EventListDataBean>{
        return RetrofitManager.service.getMoreEventList(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
