/*
 * Wraps three calls on the shared RetrofitManager.service and returns each result as an Observable
 * composed with SchedulerUtils.ioToMain(). The class holds no state, so the calls can be made in
 * any order.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.util.ArrayList

class HomeModel {
    fun  requestHomeData(type:Int): Observable<XingwenBean> {
        return RetrofitManager.service.getHomeData(type).compose(SchedulerUtils.ioToMain())
    }
    /**
     * Takes a full url from the caller instead of the type used by requestHomeData, yet yields the
     * same XingwenBean type.
     */
    fun loadMoreData(url: String): Observable<XingwenBean> {
        return RetrofitManager.service.loadMoreXingwen(url).compose(SchedulerUtils.ioToMain())
    }
    fun  requestBannerData(page:Int,size:Int,cate:Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBannerData(page,size,cate).compose(SchedulerUtils.ioToMain())
    }
}
