package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean

/**
 * The view gets the first page through setDuanshipinList, later pages through
 * setDuanshipinListMore, and setEmptyView when there is nothing. loadMoreData takes no arguments,
 * so the presenter keeps the paging state.
 */
interface DuanshipinListContract {

    interface View : IBaseView {
        fun setDuanshipinList(itemList: ArrayList<DuanshipinBean>)

        fun setDuanshipinListMore(itemList: ArrayList<DuanshipinBean>)

        fun setEmptyView()

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestDuanshipinList(uid: Long)

        fun loadMoreData()
    }
}
