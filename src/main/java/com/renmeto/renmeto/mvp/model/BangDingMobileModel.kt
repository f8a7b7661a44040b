/*
 * Wraps four RetrofitManager.service calls. Each sends the same fixed string first, then password
 * and userid, and returns the service Observable passed through SchedulerUtils.ioToMain(). Only
 * requestBangDingMobileRes yields a ResultBean; the other three yield StatusBean.
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class BangDingMobileModel {
    fun requestBangDingMobileRes(userid: Long, password: String): Observable<ResultBean> {
        // The service takes password before userid, the reverse of this method's parameter order.
        return RetrofitManager.service.bangDingMobile("klsadflaasdfassd122dsm", password, userid)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestFaSongYanZhengMaRes(userid: Long, password: String, mobile: String): Observable<StatusBean> {
        return RetrofitManager.service.faSongYanZhengMa("klsadflaasdfassd122dsm", password, userid, mobile)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestYanZhengyzmRes(userid: Long, password: String, yzm: String, type: Int): Observable<StatusBean> {
        return RetrofitManager.service.yanZhengyzm("klsadflaasdfassd122dsm", password, userid, yzm, type)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestWanShanXinxiRes(userid: Long, password: String, yzm: String, type: Int, mobile: String, etpassword: String, etrepassword: String): Observable<StatusBean> {
        // All seven arguments after the fixed string are positional, so their order must match
        // wanShanXinxi exactly. etpassword and etrepassword are forwarded without being compared
        // here.
        return RetrofitManager.service.wanShanXinxi("klsadflaasdfassd122dsm", password, userid, yzm, type, mobile, etpassword, etrepassword)
                .compose(SchedulerUtils.ioToMain())
    }

}
