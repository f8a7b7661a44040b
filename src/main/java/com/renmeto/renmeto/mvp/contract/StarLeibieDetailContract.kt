/*
 * Pairs a presenter that loads a FollowBean list for a Long id with a view that receives that
 * list, or an error message and code.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.FollowBean

import java.util.ArrayList

interface StarLeibieDetailContract{

    interface Presenter : IPresenter<View>{
        fun getStarLeibieDetailList(id: Long)
        /**
         * Takes no id, so later pages depend on state the presenter keeps from
         * getStarLeibieDetailList.
         */
        fun loadMoreData()
    }


    interface View : IBaseView{
        fun setStarLeibieDetailList(starleibiedetail: ArrayList<FollowBean>)

        fun showError(errorMsg: String, errorCode: Int)
    }

}
