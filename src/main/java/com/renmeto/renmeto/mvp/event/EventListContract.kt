/*
 * Defines how the event list screen and its presenter talk. The presenter takes a jinxingjieshu
 * filter and page and can fetch further pages. The view receives a first page, appended pages, an
 * empty state or an error.
 */
package com.renmeto.renmeto.mvp.event

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.event.EventBean
import java.util.ArrayList

interface EventListContract{
    interface Presenter: IPresenter<View> {
        fun requestEventList(jinxingjieshu: String,p: Int)
        fun loadMoreData()
    }

    interface View: IBaseView {
        fun setEventList(eventList: ArrayList<EventBean>)
        fun setEventListMore(eventList: ArrayList<EventBean>)
        fun setEmptyView()
        fun showError(errorMsg: String, errorCode: Int)
    }
}
