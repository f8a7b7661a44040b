/*
 * Runs a keyword search and url-based paging, both returning XingwenBean after
 * SchedulerUtils.ioToMain(); the calls match getSearchResult and loadMoreData in XingwenViewModel.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ZhiboViewModel {
    fun getSearchResult(words: String): Observable<XingwenBean> {
        return RetrofitManager.service.searchXingwen(words)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreData(url:String): Observable<XingwenBean>{
        return RetrofitManager.service.loadMoreXingwen(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
