package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zhishu.ZhishuTypeBean

/**
 * Couples index categories with a presenter that loads the types for a type value into
 * showZhishuType.
 */
interface ZhishuTypeContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun showZhishuType(zhishuTypeList: ArrayList<ZhishuTypeBean>)

    }

    interface Presenter : IPresenter<View> {
        fun getZhishuTypeData(type: Int)
    }
}
