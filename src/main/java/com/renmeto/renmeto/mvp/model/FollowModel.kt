/*
 * Fetches two lists from separate Retrofit clients. StarGuanzhuList comes by userId and password
 * from RetrofitManager, and WeibouclistBean comes from RetrofitManagerweibo. Both pass through
 * SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class FollowModel{

    fun requestStarGuanzhuList(userId: Long, password: String): Observable<StarGuanzhuListBean>{
        return RetrofitManager.service.getStarGuanzhuList(userId, password)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestWeiboUClist(value: String, containerid: String): Observable<WeibouclistBean>{
        // value is sent just after the literal "uid" and before containerid.
        return RetrofitManagerweibo.service.getWeiboUClist("uid", value, containerid)
                .compose(SchedulerUtils.ioToMain())
    }
}
