/*
 * Loads DuanshipinListBean data. The first page comes from one of two service calls chosen by uid,
 * and later pages come from a full url given by the caller.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinListBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class DuanshipinListModel {
    fun requestDuanshipinList(uid: Long): Observable<DuanshipinListBean> {
        // A positive uid selects getDuanshipinList; zero or negative uids go to
        // getDuanshipinListAll, with the uid still passed.
        return if (uid > 0) {
            // For example, uid 42 takes this branch, while 0 or -1 take the else branch. Both send
            // the same fixed string and a literal 0 last.
            RetrofitManager.service.getDuanshipinList(uid, "klsadflaasdfasd12ss2e", 0).compose(SchedulerUtils.ioToMain())
        } else {
            RetrofitManager.service.getDuanshipinListAll(uid, "klsadflaasdfasd12ss2e", 0).compose(SchedulerUtils.ioToMain())
        }
    }

    /**
     * Only the url is passed, so uid plays no part in later pages.
     */
    fun loadMoreData(url: String): Observable<DuanshipinListBean> {
        return RetrofitManager.service.getDuanshipinListMore(url).compose(SchedulerUtils.ioToMain())
    }
}
