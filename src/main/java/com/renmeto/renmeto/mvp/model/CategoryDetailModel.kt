/*
 * Fetches a HomeBean.Issue by category id, or a further page from a url the caller supplies. Both
 * Observables are passed through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.mvp.model.bean.HomeBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class CategoryDetailModel{

    fun getCategoryDetailList(id: Long): Observable<HomeBean.Issue> {
        return RetrofitManager.service.getCategoryDetailList(id).compose(SchedulerUtils.ioToMain())
    }

    fun loadMoreData(url: String): Observable<HomeBean.Issue> {
        return RetrofitManager.service.getCategoryDetailMore(url).compose(SchedulerUtils.ioToMain())
    }
}
