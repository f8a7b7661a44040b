package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.ruzhu.YulehaoCatBean

/**
 * Couples the entertainment-account category tab with a presenter that loads the categories for
 * showYulehaoCat.
 */
interface YulehaoContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun showYulehaoCat(yulehaoCatList: ArrayList<YulehaoCatBean>)

    }

    interface Presenter : IPresenter<View> {
        fun getYulehaoCatData()
    }
}
