package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.ruzhu.YulehaoListBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class YulehaolistModel {
    /**
     * cat_id and uid select the first page, and later pages go through loadMoreData with a url.
     */
    fun requestYulehaolistData(cat_id: Int, uid: Long): Observable<YulehaoListBean> {
        return RetrofitManager.service.getYulehaoList(cat_id,uid)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreData(url:String): Observable<YulehaoListBean>{
        return RetrofitManager.service.loadMoreYulehaolist(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
