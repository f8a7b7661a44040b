package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinDianBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunZanBean

/**
 * Couples the short-video detail screen with its presenter: posting a comment, liking or
 * collecting the video, liking a comment, and paging the comment list. Each action answers through
 * its own set callback, and setEmptyView covers an empty comment list.
 */
interface DuanshipinViewContract {

    interface View : IBaseView {
        fun setAddDuanshipinPinglunRes(res: ResultBean)

        fun setDuanshipinDian(duanshipinDian: DuanshipinDianBean)

        fun setDuanshipinPinglunZan(duanshipinPinglunZan: DuanshipinPinglunZanBean)

        fun setDuanshipinPinglunList(duanshipinPinglunList: ArrayList<DuanshipinPinglunBean>)

        fun setloadMoreDuanshipinPinglunList(duanshipinPinglunList: ArrayList<DuanshipinPinglunBean>)

        fun setEmptyView()

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun submitDuanshipinPinglun(id: Int, uid: Long, content: String)

        fun submitDuanshipinPinglunZan(id: Int, uid: Long, type: String)

        /**
         * type is sent as the type field of ApiService.duanshipinDian, which its comment calls the
         * counter's field name.
         */
        fun submitDuanshipinDian(id: Int, uid: Long, type: String)

        fun getDuanshipinPinglunList(uid: Long, id: Int)

        fun loadMoreData()
    }
}
