/*
 * Uses two different clients: paging goes through RetrofitManager.service and the list request
 * through RetrofitManagerweibo.service. Both are composed with SchedulerUtils.ioToMain(), and no
 * state is kept.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.StarLeibieDetailBean
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class StarLeibieDetailModel {
    fun loadMoreData(url: String): Observable<StarLeibieDetailBean> {
        return RetrofitManager.service.loadMoreStarLeibieDetail(url).compose(SchedulerUtils.ioToMain())
    }
    fun requestWeiboUClist(value:String,containerid:String):Observable<WeibouclistBean>
    {
        // The first argument is always the literal "uid", so only value and containerid change
        // between calls.
        return RetrofitManagerweibo.service.getWeiboUClist("uid",value, containerid).compose(SchedulerUtils.ioToMain())
    }
}
