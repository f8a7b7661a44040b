/*
 * Links a presenter that loads Zhuanfang data by catid with a view. The view takes the first
 * result as a whole XingwenBean, but later pages only as XingwenBean.Data lists.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.XingwenBean

import java.util.ArrayList

interface ZhuanfangContract {

    interface Presenter : IPresenter<View> {
        fun requestZhuanfangData(catid: Int)
        fun loadMoreData()
    }

    interface View : IBaseView {
        fun setZhuanfangData(zhuanfang: XingwenBean)
        fun setMoreData(zhuanfangList: ArrayList<XingwenBean.Data>)
        fun showError(errorMsg: String, errorCode: Int)
    }

}
