/*
 * Wraps three remote calls as Observables: banners by page, size and cate, an article list by
 * category id, and a further page by full URL. Each is passed through the shared
 * SchedulerUtils.ioToMain() transformer, so presenters only subscribe.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class ZixunlistModel {


    fun requestBannerData(page:Int,size:Int,cate:Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBannerData(page,size,cate).compose(SchedulerUtils.ioToMain())
    }

    fun requestZixunlistData(cat_id: Int): Observable<XingwenBean> {
        return RetrofitManager.service.getZixunlistData(cat_id).compose(SchedulerUtils.ioToMain())
    }


    fun loadMoreData(url: String): Observable<XingwenBean> {
        return RetrofitManager.service.getMoreZixunData(url).compose(SchedulerUtils.ioToMain())
    }
}
