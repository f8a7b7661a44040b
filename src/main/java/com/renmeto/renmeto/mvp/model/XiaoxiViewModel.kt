/*
 * Requests a ResBean for userid and id, sending a fixed key first, then userid, id and password,
 * and returns it through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class XiaoxiViewModel {
    fun requestXiaoxiViewRes(userid: Long, id: Int, password: String): Observable<ResBean> {
        return RetrofitManager.service.getXiaoxiView("YOUR_XIAOXI_API_KEY",userid, id, password)
                .compose(SchedulerUtils.ioToMain())

    }
}
