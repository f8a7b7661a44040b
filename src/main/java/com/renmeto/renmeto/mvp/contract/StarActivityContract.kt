package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean

/**
 * Couples the star screen with its presenter: star categories, the user's followed stars, and
 * saving a new follow list.
 */
interface StarActivityContract {

    interface View : IBaseView {
        fun showStarLeibie(starLeibieList: ArrayList<StarLeibieBean>)

        fun setStarGuanzhuList(starList: ArrayList<StarBean>)

        fun setUpdateGuanzhuRes(res: ResultBean)

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestStarGuanzhuList(uid: Long, password: String)

        /**
         * starids is one string holding every chosen id joined by the letter a, as the
         * ApiService.updateGuanzhu comment says.
         */
        fun updateGuanzhu(starids: String, uid: Long, password: String)

        fun getStarLeibieData()
    }
}
