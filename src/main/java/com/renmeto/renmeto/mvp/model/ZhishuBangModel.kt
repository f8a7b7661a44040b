/*
 * Fetches ZhishuBean lists through RetrofitManagerweibo.service rather than RetrofitManager: the
 * first by type with a fixed key after it, and later ones from a url through loadMoreData.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zhishu.ZhishuBean
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class ZhishuBangModel {
    fun requestZhishulist(type: Int): Observable<ArrayList<ZhishuBean>> {
        return RetrofitManagerweibo.service.getZhishuList(type,"YOUR_ZHISHU_API_KEY")
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Sends only the url, with no type or key added.
     */
    fun loadMoreData(url:String): Observable<ArrayList<ZhishuBean>>{
        return RetrofitManagerweibo.service.loadMoreZhishu(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
