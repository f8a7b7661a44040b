package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.ruzhu.YulehaoListBean

/**
 * Pages entertainment accounts in a category for a viewer's uid. The first page comes as
 * YulehaoListBean and later accounts through setMoreData.
 */
interface YulehaolistContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setYulehaolistData(yulehaoListBean: YulehaoListBean)

        fun setMoreData(itemList: ArrayList<RuzhuViewBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestYulehaolistData(cat_id: Int, uid: Long)

        fun loadMoreData()
    }
}
