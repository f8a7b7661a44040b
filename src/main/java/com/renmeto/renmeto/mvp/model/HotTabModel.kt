/*
 * Exposes two stateless requests on RetrofitManager.service, each returned as an Observable
 * composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.TabInfoBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class HotTabModel {

    /**
     * Passes uid and password straight through; StarLeibieModel.requestStarGuanzhuList makes the
     * identical call.
     */
    fun requestStarGuanzhuList(uid: Long,password:String): Observable<StarGuanzhuListBean> {
        return RetrofitManager.service.getStarGuanzhuList(uid,password).compose(SchedulerUtils.ioToMain())
    }
    fun getTabInfo(): Observable<TabInfoBean> {
        return RetrofitManager.service.getTabInfo().compose(SchedulerUtils.ioToMain())
    }

}
