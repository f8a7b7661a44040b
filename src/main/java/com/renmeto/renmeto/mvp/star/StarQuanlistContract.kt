/*
 * Declares what the paged list view and its presenter must offer each other. The view receives the
 * first page as a whole StarQuanDataBean, later pages only as item lists, and errors with a code.
 */
package com.renmeto.renmeto.mvp.star

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.star.StarQuanBean
import com.renmeto.renmeto.bean.star.StarQuanDataBean

import java.util.ArrayList

interface StarQuanlistContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setStarQuanlistData(starquanBean: StarQuanDataBean)

        fun setMoreData(starquanlist: ArrayList<StarQuanBean>)

    }

    interface Presenter : IPresenter<View> {
        fun requestStarQuanlistData(act: String, uid: Long, password: String)

        /**
         * Takes no arguments because the next page's URL is kept by the presenter after a first
         * request.
         */
        fun loadMoreData()
    }

}
