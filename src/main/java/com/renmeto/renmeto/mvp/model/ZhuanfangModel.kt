/*
 * Loads a category's first page by catid and later pages by a caller-supplied url. Both return
 * XingwenBean Observables from RetrofitManager.service composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ZhuanfangModel {
    fun  requestZhuanfangData(catid:Int): Observable<XingwenBean> {
        return RetrofitManager.service.getZhuanfangData(catid).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses loadMoreZhuanfang rather than the loadMoreXingwen call of HomeModel, even though both
     * return XingwenBean.
     */
    fun loadMoreData(url: String): Observable<XingwenBean> {
        return RetrofitManager.service.loadMoreZhuanfang(url).compose(SchedulerUtils.ioToMain())
    }

}
