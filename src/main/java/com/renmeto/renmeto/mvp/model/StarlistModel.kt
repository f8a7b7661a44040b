/*
 * Searches stars by category and keyword, then pages onward with a caller-supplied url. Both
 * requests go through RetrofitManager.service and SchedulerUtils.ioToMain(), with nothing kept
 * between calls.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.StarlistBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class StarlistModel {

    fun requestStarlist(leibie_id:String,keyword:String): Observable<StarlistBean> {
        return RetrofitManager.service.getStarlist(leibie_id,keyword)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreData(url: String): Observable<StarlistBean> {
        return RetrofitManager.service.loadMoreStarlist(url).compose(SchedulerUtils.ioToMain())
    }
}
