/*
 * Defines the view and presenter of a paged list: the presenter fetches a first page by id, then
 * later pages, and hands the data or an error to the view.
 */
package com.renmeto.renmeto.mvp.zhuanti

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.zixun.XingwenBean

interface ZhuantilistContract {
    interface View : IBaseView {
        fun setZhuantilistData(data: XingwenBean)

        fun setMoreData(data: ArrayList<XingwenBean.Data>)

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestZhuantilistData(zhuanti_id: Int)

        fun loadMoreData()
    }
}
