package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.shequ.ShequBean

/**
 * Pages the community posts for a uid. The first page goes to setShequList, and loadMoreData's
 * pages go to setShequListMore.
 */
interface ShequListContract {

    interface View : IBaseView {
        fun setShequList(itemList: ArrayList<ShequBean>)

        fun setShequListMore(itemList: ArrayList<ShequBean>)

        fun showError(msg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestShequList(uid: Long)

        fun loadMoreData()
    }
}
