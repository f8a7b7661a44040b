/*
 * Loads a user's article list as XingwenBean, the first page from act, uid and password and later
 * pages from a url through loadMoreData, both via SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class WodeArticleModel {
    /**
     * act goes first, then a fixed key, then uid and password.
     */
    fun requestWodeArticlelistData(act: String, uid: Long,password:String): Observable<XingwenBean> {
        return RetrofitManager.service.getWodeArticleList(act,"YOUR_USER_API_KEY",uid,password)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Sends only the url; no act, uid, password or key is added here.
     */
    fun loadMoreData(url:String): Observable<XingwenBean>{
        return RetrofitManager.service.loadMoreWodeArticle(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
