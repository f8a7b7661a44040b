/*
 * Sends a login request with the mobile number, a fixed key string and the password, in that
 * order, and returns it through SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.LoginRes
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

class LoginModel {
    fun getLoginRes(mobile:String,password:String): Observable<LoginRes> {
        return RetrofitManager.service.login(mobile,"YOUR_LOGIN_API_KEY",password)
                .compose(SchedulerUtils.ioToMain())
    }

}
