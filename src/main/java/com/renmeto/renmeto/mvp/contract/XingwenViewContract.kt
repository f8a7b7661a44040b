package com.renmeto.renmeto.mvp.contract

import com.renmeto.renmeto.base.IBaseView
import com.renmeto.renmeto.base.IPresenter
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean

/**
 * Couples the article screen with its presenter: content for an article id and viewer, related
 * banners, keyword search with paging, and comments with paging. The two loadMore methods page
 * separate lists, so the presenter keeps search and comment paging apart. Empty results end in
 * setEmptyView.
 */
interface XingwenViewContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)

        fun setViewcontent(xingwenViewBean: XingwenViewBean)

        fun setCommentlistData(commentlistBean: CommentlistBean)

        fun setMoreCommentData(itemList: ArrayList<CommentBean>)

        fun setSearchResult(xingwenBean: XingwenBean)

        fun setBannerData(bannerBean: ArrayList<BannerBean>)

        fun setEmptyView()

    }

    interface Presenter : IPresenter<View> {
        fun loadViewcontent(aid: Long, uid: Long)

        fun querySearchData(searchWords: String)

        fun loadMoreData()

        fun requestBannerData(bannerType: Int, page: Int, size: Int)

        fun requestCommentlistData(searchword: String, aid: Long, pingtai: Int)

        fun loadMoreCommentData()
    }
}
