package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zhishu.ZhishuBean

/**
 * Couples an index ranking with a presenter that loads the list for an id into setZhishulist.
 */
interface ZhishuBangContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setZhishulist(zhishuList: ArrayList<ZhishuBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestZhishulist(id: Int)
    }
}
