/*
 * Groups a banner request, a first-page list request and a request for later pages. All are
 * stateless calls on RetrofitManager.service composed with SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.shiting.ShitinglistBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.util.ArrayList

class ShitingModel {
    fun  requestBannerData(page:Int,size:Int,cate:Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBannerData(page,size,cate).compose(SchedulerUtils.ioToMain())
    }
    /**
     * Takes no arguments and sends the same fixed string literal on every call, so the first page
     * never varies by caller.
     */
    fun requestShitinglistData(): Observable<ShitinglistBean>{
        return RetrofitManager.service.getShitinglist("klsadseflaasdfasd121we223sch").compose(SchedulerUtils.ioToMain())
    }
    /**
     * Later pages come from a caller-supplied url rather than another requestShitinglistData call.
     */
    fun loadMoreData(url: String): Observable<ShitinglistBean> {
        return RetrofitManager.service.loadMoreShitinglist(url).compose(SchedulerUtils.ioToMain())
    }
}
