package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.xiaoxi.XiaoxiData
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class XiaoxiDataModel {
    /**
     * Paging is by the page number p, not by a url.
     */
    fun requestXiaoxiList(userid: Long, password: String, p: Int): Observable<XiaoxiData> {
        return RetrofitManager.service.getXiaoxiList("YOUR_XIAOXI_API_KEY",userid,password,p)
                .compose(SchedulerUtils.ioToMain())

    }

    /**
     * Makes the same call as requestXiaoxiList, and a further page differs only in p.
     */
    fun loadMoreData(userid: Long, password: String, p: Int): Observable<XiaoxiData> {
        return RetrofitManager.service.getXiaoxiList("YOUR_XIAOXI_API_KEY",userid,password,p)
                .compose(SchedulerUtils.ioToMain())
    }
}
