/*
 * Declares what the paged list view and its presenter must offer each other. The first page
 * arrives as a whole StarDataBean, later pages only as item lists, and errors carry a code.
 */
package com.renmeto.renmeto.mvp.star

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.star.StarBean
import com.renmeto.renmeto.bean.star.StarDataBean

import java.util.ArrayList

interface StarlistContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setStarlistData(starlistBean: StarDataBean)

        fun setMoreData(starlistBeanlist: ArrayList<StarBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestStarlistData(act: String, uid: Long, password: String)

        /**
         * Has no parameters because the presenter keeps the next page's URL after
         * requestStarlistData.
         */
        fun loadMoreData()
    }

}
