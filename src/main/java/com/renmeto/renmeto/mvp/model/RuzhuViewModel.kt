/*
 * Fetches two things from the shared Retrofit service: a ZixunCatBean list that takes no
 * arguments, so every call asks for the same list, and a single RuzhuViewBean for an id and uid.
 * Each request goes through SchedulerUtils.ioToMain() before it is returned.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

/**本页数据
 */
class RuzhuViewModel {
    fun getRuzhuCatData(): Observable<ArrayList<ZixunCatBean>> {
        return RetrofitManager.service.getRuzhuCat()
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * id and uid are passed through unchanged, in this order.
     */
    fun getRuzhuViewData(id:Int ,uid:Long): Observable<RuzhuViewBean> {
        return RetrofitManager.service.getRuzhuView(id,uid)
                .compose(SchedulerUtils.ioToMain())
    }
}
