/*
 * Pairs a presenter that fetches StarLeibie data with a view that receives it as an ArrayList of
 * StarLeibieBean, or an error message and code.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean

import java.util.ArrayList

interface StarLeibieContract {

    interface Presenter : IPresenter<View> {
        fun getStarLeibieData()
    }

    interface View : IBaseView {
        fun showStarLeibie(starleibie: ArrayList<StarLeibieBean>)
        fun showError(errorMsg: String, errorCode: Int)
    }

}
