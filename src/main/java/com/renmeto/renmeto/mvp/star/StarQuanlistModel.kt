/*
 * Wraps the two network calls behind the list as Observables: the first page is queried by act,
 * uid and password, and later pages are fetched by a ready-made relative URL.
 */
package com.renmeto.renmeto.mvp.star

import io.reactivex.Observable

import com.renmeto.renmeto.bean.star.StarQuanDataBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class StarQuanlistModel {

    fun requestStarQuanlistData(act: String, uid: Long, password: String): Observable<StarQuanDataBean> {
        return RetrofitManager.service.getStarQuanlist(act, uid, password)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * url comes from StarQuanlistPresenter, with the page number already included; each result
     * goes through the SchedulerUtils.ioToMain transformer.
     */
    fun loadMoreData(url: String): Observable<StarQuanDataBean> {
        return RetrofitManager.service.getStarQuanMore(url)
            .compose(SchedulerUtils.ioToMain())
    }


}
