/*
 * Returns the list's network calls as Observables, each composed with ioToMain, which pairs
 * RxJava's io scheduler with the Android main thread.
 */
package com.renmeto.renmeto.mvp.zhuanti

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ZhuantilistModel {

    /**
     * 请求专题资讯列表数据
     */
    fun requestZhuantilistData(zhuanti_id: Int): Observable<XingwenBean> {
        return RetrofitManager.service.getZhuantilist(zhuanti_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 加载更多数据
     */
    fun loadMoreData(url: String): Observable<XingwenBean> {
        // The url comes whole from the presenter, with its query and page number already built.
        return RetrofitManager.service.getZhuantilistByUrl(url).compose(SchedulerUtils.ioToMain())

    }

}
