/*
 * Offers five requests that take no arguments on the shared Retrofit service, each returning a
 * list after SchedulerUtils.ioToMain(): EventBean, ZixunCatBean, StarHotBean, ZhuantiHotBean and a
 * second ZixunCatBean list. The methods share no state, so callers may subscribe in any order.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.zixun.StarHotBean
import com.renmeto.renmeto.bean.zixun.ZhuantiHotBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

/**资讯板块数据
 */
class ZixunModel {
    fun getEventHotData(): Observable<ArrayList<EventBean>> {
        return RetrofitManager.service.getEventHot()
                .compose(SchedulerUtils.ioToMain())
    }
    fun getZixunCatData(): Observable<ArrayList<ZixunCatBean>>{
        return RetrofitManager.service.getZixunCat()
                .compose(SchedulerUtils.ioToMain())
    }
    fun getStarHotData(): Observable<ArrayList<StarHotBean>>{
        return RetrofitManager.service.getStarHot()
                .compose(SchedulerUtils.ioToMain())
    }
    fun getZhuantiHotData(): Observable<ArrayList<ZhuantiHotBean>>{
        return RetrofitManager.service.getZhuantiHot()
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Uses a different endpoint from getZixunCatData but yields the same element type, as
     * RuzhuViewModel.getRuzhuCatData also does.
     */
    fun getPindaoData(): Observable<ArrayList<ZixunCatBean>>{
        return RetrofitManager.service.getPindao()
                .compose(SchedulerUtils.ioToMain())
    }
}
