/*
 * Groups five Duanshipin service calls: AddPinglun, Dian, PinglunZan, and the first and further
 * pages of the Pinglun list. Each returns the service Observable after SchedulerUtils.ioToMain().
 * Every call but loadMoreData sends a fixed string first. Dian and PinglunZan share the same
 * string, while AddPinglun and the list each use a different one.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinDianBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunListBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunZanBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class DuanshipinViewModel {
    fun requestDuanshipinAddPinglun(id: Int, uid: Long, content: String): Observable<ResultBean> {
        // content is sent as given, with no length or emptiness check here.
        return RetrofitManager.service.addDuanshipinPinglun("klsadflaasdfassdfed121ddswee2", id, uid, content).compose(SchedulerUtils.ioToMain())
    }

    fun requestDuanshipinDian(id: Int, uid: Long, type: String): Observable<DuanshipinDianBean> {
        // type is a free String forwarded unchanged, so which values are accepted is up to the
        // service.
        return RetrofitManager.service.duanshipinDian("klsadflaasdfasd121ddswee2", id, uid, type).compose(SchedulerUtils.ioToMain())
    }

    fun requestDuanshipinPinglunZan(id: Int, uid: Long, type: String): Observable<DuanshipinPinglunZanBean>{
        return RetrofitManager.service.duanshipinPinglunZan("klsadflaasdfasd121ddswee2", id, uid, type).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Here uid comes before id, the reverse of the other methods.
     */
    fun getDuanshipinPinglunList(uid: Long, id: Int): Observable<DuanshipinPinglunListBean> {
        return RetrofitManager.service.getDuanshipinPinglunList("klsadflaasdfajpsd12ddsd23", uid, id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes a full url instead of uid and id, so paging state stays with the caller.
     */
    fun loadMoreData(url: String): Observable<DuanshipinPinglunListBean>{
        return RetrofitManager.service.getDuanshipinPinglunMore(url).compose(SchedulerUtils.ioToMain())
    }


}
