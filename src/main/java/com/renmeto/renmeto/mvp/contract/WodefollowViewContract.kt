package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ruzhu.RuzhuListBean
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean

/**
 * Pages the resident accounts the user follows. The first page comes as RuzhuListBean and later
 * ones as RuzhuViewBean items in setMoreData.
 */
interface WodefollowViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setWodefollowlistData(ruzhuListBean: RuzhuListBean)

        fun setMoreData(itemList: ArrayList<RuzhuViewBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestWodefollowlistData(uid: Long, password: String)

        fun loadMoreData()
    }
}
