/*
 * Loads ZhiboDataBean pages, the first from the five arguments of requestZhiboList and later ones
 * from a url through loadMoreData, both via SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zhibo.ZhiboDataBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ZhiboListModel {
    fun requestZhiboList(category_id: Int,uid:Int,password: String,keywords: String, p: Int): Observable<ZhiboDataBean> {
        // The call order differs from the parameter order: a fixed key goes second, and keywords
        // come before password.
        return RetrofitManager.service.getZhiboList(category_id,"YOUR_ZHIBO_API_KEY", uid, keywords,password, p)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreData(url:String): Observable<ZhiboDataBean>{
        return RetrofitManager.service.loadMoreZhibo(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
