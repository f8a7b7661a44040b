/*
 * Couples the mobile-binding screen with its presenter. The four requests check the binding, send
 * a code, verify the code and save the mobile and password. Each result returns through its
 * set…Res callback, and showError covers failures. Parameters match the ApiService calls of the
 * same names.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean

interface BangDingMobileContract {

    interface View : IBaseView {
        fun setBangDingMobileRes(resBean: ResultBean)

        fun setFaSongYanZhengMaRes(yzmResBean: StatusBean)

        fun setYanZhengyzmRes(yzmResBean: StatusBean)

        fun setWanShanXinxiRes(yzmResBean: StatusBean)

        fun showError(msg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestBangDingMobileRes(uid: Long, password: String)

        fun requestFaSongYanZhengMaRes(uid: Long, password: String, mobile: String)

        fun requestYanZhengyzmRes(uid: Long, password: String, yzm: String, type: Int)

        fun requestWanShanXinxiRes(uid: Long, password: String, yzm: String, type: Int, mobile: String, etpassword: String, etrepassword: String)
    }
}
