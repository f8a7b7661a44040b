package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean

/**
 * Couples the resident-account page with its presenter, which loads its categories and the page
 * for an id and a viewer's uid.
 */
interface RuzhuViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setRuzhuView(ruzhuViewBean: RuzhuViewBean)

        fun showRuzhuCat(ruzhuCatList: ArrayList<ZixunCatBean>)

    }

    interface Presenter : IPresenter<View> {
        fun getRuzhuCatData()

        fun loadRuzhuView(id: Int, uid: Long)
    }
}
