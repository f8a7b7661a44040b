/*
 * Requests the YulehaoCatBean list, which takes no arguments, from the shared Retrofit service and
 * returns it through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ruzhu.YulehaoCatBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class YulehaoModel {
    fun getYulehaoCatData(): Observable<ArrayList<YulehaoCatBean>> {
        return RetrofitManager.service.getYulehaoCat()
                .compose(SchedulerUtils.ioToMain())
    }

}
