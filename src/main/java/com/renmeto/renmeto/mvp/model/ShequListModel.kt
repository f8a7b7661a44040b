package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable
import com.renmeto.renmeto.mvp.model.bean.shequ.ShequListBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class ShequListModel {

    fun requestShequList(uid:Long): Observable<ShequListBean> {
        // Only uid varies. The string and the trailing 0 are the same on every call.
        return RetrofitManager.service.getShequList(uid,"klsadflaasdfasd12ss2e",0)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Later pages use the caller's full url instead of uid.
     */
    fun loadMoreData(url: String): Observable<ShequListBean> {
        return RetrofitManager.service.loadMoreShequList(url).compose(SchedulerUtils.ioToMain())
    }

}
