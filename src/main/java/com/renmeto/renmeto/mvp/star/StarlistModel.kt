/*
 * Supplies the list's network calls as Observables: the first page is queried by act, uid and
 * password, and later pages by a relative URL.
 */
package com.renmeto.renmeto.mvp.star

import io.reactivex.Observable

import com.renmeto.renmeto.bean.star.StarDataBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class StarlistModel {

    fun requestStarlistData(act: String, uid: Long, password: String): Observable<StarDataBean> {
        return RetrofitManager.service.getStarlist(act, uid, password)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * url is built by StarlistPresenter with the page number included; both calls go through
     * SchedulerUtils.ioToMain.
     */
    fun loadMoreData(url: String): Observable<StarDataBean> {
        return RetrofitManager.service.getStarMore(url)
            .compose(SchedulerUtils.ioToMain())
    }


}
