/*
 * Fetches a ranking list whose endpoint the caller picks through apiUrl, returning a
 * HomeBean.Issue Observable composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.HomeBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class RankModel {

    fun requestRankList(apiUrl: String): Observable<HomeBean.Issue> {
        return RetrofitManager.service.getRankList(apiUrl)
                .compose(SchedulerUtils.ioToMain())
    }
}
