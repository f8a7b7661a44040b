/*
 * Builds the splash banner request: it logs the device brand, model, system language and system
 * version, then sends them after the caller's five numeric arguments.
 */
package com.renmeto.renmeto.mvp.model

import android.util.Log

import io.reactivex.Observable

import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils
import com.renmeto.renmeto.utils.SystemUtil

import java.util.ArrayList

class SplashModel {
    fun requestBannerData(userid: Int, password: Int, device: Int, width: Int, height: Int): Observable<ArrayList<BannerBean>> {
        // Each SystemUtil getter is called here for the error-level log under tag "sys" and called
        // again below for the request, so every value is read twice.
        Log.e("sys","手机厂商：" + SystemUtil.getDeviceBrand())
        Log.e("sys","手机型号：" + SystemUtil.getSystemModel())
        Log.e("sys","手机当前系统语言：" + SystemUtil.getSystemLanguage())
        Log.e("sys","Android系统版本号：" + SystemUtil.getSystemVersion())
        return RetrofitManager.service.getSplashBanner(userid, password, device,width,height,
                SystemUtil.getDeviceBrand(),
                SystemUtil.getSystemModel(),
                SystemUtil.getSystemLanguage(),
                SystemUtil.getSystemVersion())
                .compose(SchedulerUtils.ioToMain())
    }
}
