/*
 * Holds one stateless banner request, the same getBannerData call made by HomeModel and
 * ShitingModel. Page, size and cate are forwarded unchanged, and the result is composed with
 * SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import java.util.ArrayList

class LocalMusiclistModel {
    fun  requestBannerData(page:Int,size:Int,cate:Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBannerData(page,size,cate).compose(SchedulerUtils.ioToMain())
    }
}
