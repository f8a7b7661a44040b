package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zixun.XingwenBean

/**
 * Pages a resident account's articles. The first page comes in setZixunlistData and later items in
 * setMoreData, and loadMoreData relies on the presenter's state.
 */
interface RuzhuZixunContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setZixunlistData(xingwenBean: XingwenBean)

        fun setMoreData(itemList: ArrayList<XingwenBean.Data>)

    }

    interface Presenter : IPresenter<View> {
        fun requestZixunlistData(ruzhu_id: Int)

        fun loadMoreData()
    }
}
