/*
 * Loads a user's followed list as RuzhuListBean: uid and password fetch the first page, and
 * loadMoreData fetches later ones from a url. Both pass through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ruzhu.RuzhuListBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class WodefollowModel {
    /**
     * A fixed key precedes uid and password; unlike WodeArticleModel there is no act argument.
     */
    fun requestWodefolowlistData(uid: Long,password:String): Observable<RuzhuListBean> {
        return RetrofitManager.service.getWodefollowList("YOUR_USER_API_KEY",uid,password)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Sends only the url; no uid, password or key is added here.
     */
    fun loadMoreData(url:String): Observable<RuzhuListBean>{
        return RetrofitManager.service.loadMoreWodefollow(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
