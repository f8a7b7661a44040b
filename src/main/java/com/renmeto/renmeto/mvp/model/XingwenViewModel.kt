/*
 * Wraps six calls on the shared Retrofit service: a XingwenViewBean by aid and uid, a
 * CommentlistBean by search word, aid and pingtai, banners, keyword search, and url-based paging
 * for XingwenBean and CommentlistBean. Each returns its stream after SchedulerUtils.ioToMain().
 */
package com.renmeto.renmeto.mvp.model

import io.reactivex.Observable

import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.net.RetrofitManager
import com.renmeto.renmeto.rx.scheduler.SchedulerUtils

import java.util.ArrayList

/**本页资讯板块数据
 */
class XingwenViewModel {

    fun requestXingwenViewData(aid: Long, uid: Long): Observable<XingwenViewBean> {
        return RetrofitManager.service.getXingwenView(aid,uid)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * The three arguments go out unchanged; loadMoreCommentData returns CommentlistBean again, but
     * from a url alone.
     */
    fun requestCommentlistData(searchword: String, aid: Long,pingtai:Int): Observable<CommentlistBean> {
        // The fixed key is appended last, after searchword, aid and pingtai.
        return RetrofitManager.service.getCommentList(searchword, aid,pingtai,"YOUR_COMMENT_API_KEY")
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Same endpoint and arguments as MainModel.requestBannerData.
     */
    fun requestBannerData(type: Int, page: Int, size: Int): Observable<ArrayList<BannerBean>> {
        return RetrofitManager.service.getBanner(type, page, size)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * The words are the only argument; ZhiboViewModel.getSearchResult makes the same call.
     */
    fun getSearchResult(words: String): Observable<XingwenBean> {
        return RetrofitManager.service.searchXingwen(words)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreData(url:String): Observable<XingwenBean>{
        return RetrofitManager.service.loadMoreXingwen(url)
                .compose(SchedulerUtils.ioToMain())
    }
    fun loadMoreCommentData(url:String): Observable<CommentlistBean>{
        return RetrofitManager.service.loadMoreComment(url)
                .compose(SchedulerUtils.ioToMain())
    }
}
