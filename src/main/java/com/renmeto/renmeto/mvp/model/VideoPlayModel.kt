/*
 * Runs a word search and fetches its follow-up pages. Both yield XingwenBean through
 * RetrofitManager.service and SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class VideoPlayModel {
    fun getSearchResult(words: String): Observable<XingwenBean> {
        return RetrofitManager.service.getSearchResult(words)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Makes the same loadMoreXingwen call as HomeModel.loadMoreData.
     */
    fun loadMoreData(url: String): Observable<XingwenBean> {
        return RetrofitManager.service.loadMoreXingwen(url).compose(SchedulerUtils.ioToMain())
    }
}
