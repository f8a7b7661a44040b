/*
 * Requests a ZhishuTypeBean list for type through RetrofitManagerweibo.service, sending a fixed
 * key before type, and returns it after SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.zhishu.ZhishuTypeBean
import com.renmeto.renmeto.net.RetrofitManagerweibo
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

class ZhishuTypeModel {
    fun getZhishuTypeData(type: Int): Observable<ArrayList<ZhishuTypeBean>> {
        return RetrofitManagerweibo.service.getZhishuType("YOUR_ZHISHU_TYPE_API_KEY",type)
                .compose(SchedulerUtils.ioToMain())
    }

}
