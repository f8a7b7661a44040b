/*
 * Requests banner data by type, page and size from the shared Retrofit service, and passes the
 * stream through SchedulerUtils.ioToMain() before it reaches the caller.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class MainModel {
    fun requestBannerData(type: Int, page: Int, size: Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBanner(type, page, size)
                .compose(SchedulerUtils.ioToMain())
    }
}
