/*
 * Connects a keyword search presenter with a view that can show an XingwenBean result, an empty
 * state, a list of hot words, or an error message and code.
 */
package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.mvp.model.bean.XingwenBean

import java.util.ArrayList

interface VideoPlayContract {

    interface Presenter : IPresenter<View>{

        /**
         * 根据 keyword 搜索
         */
        fun querySearchData(keyword: String)
        /**
         * Has no keyword parameter, so the presenter must keep the one from querySearchData.
         */
        fun loadMoreData()
    }

    interface View : IBaseView{
        fun setSearchResult(searchResult: XingwenBean)
        fun setEmptyView()
        fun setHotWordData(hotWord: ArrayList<String>)
        fun showError(errorMsg: String, errorCode: Int)
    }

}
