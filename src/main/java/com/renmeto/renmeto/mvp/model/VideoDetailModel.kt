/*
 * Requests related data for one numeric id and returns it as a HomeBean.Issue Observable composed
 * with SchedulerUtils.ioToMain(). The class has no fields, so nothing is cached between calls.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.HomeBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class VideoDetailModel {
    fun requestRelatedData(id: Long): Observable<HomeBean.Issue> {
        return RetrofitManager.service.getRelatedData(id)
                .compose(SchedulerUtils.ioToMain())
    }
}
