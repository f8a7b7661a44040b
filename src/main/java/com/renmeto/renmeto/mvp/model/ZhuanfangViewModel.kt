package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.XingwenViewBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ZhuanfangViewModel {
    /**
     * aid is a Long here, while ZhuanfangModel takes an Int catid.
     */
    fun  requestZhuanfangViewData(aid:Long): Observable<XingwenViewBean> {
        return RetrofitManager.service.getZhuanfangViewData(aid).compose(SchedulerUtils.ioToMain())
    }
}
