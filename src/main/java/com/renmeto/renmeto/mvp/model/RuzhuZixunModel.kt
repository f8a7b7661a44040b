package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class RuzhuZixunModel {
    /**
     * The first page is chosen by ruzhu_id alone.
     */
    fun requestZixunlistData(ruzhu_id: Int): Observable<XingwenBean> {
        return RetrofitManager.service.getZixunList(ruzhu_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Later pages come from the given url, not from ruzhu_id or a page number.
     */
    fun loadMoreData(url:String): Observable<XingwenBean>{
        return RetrofitManager.service.loadMoreRuzhuZixun(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
