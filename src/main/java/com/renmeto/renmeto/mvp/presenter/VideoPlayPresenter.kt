/*
 * Searches articles by keyword through VideoPlayModel and pages through the results, handing each
 * page to the attached view. querySearchData stores the keyword and shows loading. When the result
 * is non-empty, it builds the relative URL for the following page from the response's
 * current_page; when it is empty, it shows the empty view instead. loadMoreData does nothing until
 * that URL exists, then fetches it and rebuilds the URL from the newly returned page number. Each
 * subscription is handed to addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.VideoPlayContract
import com.renmeto.renmeto.mvp.model.VideoPlayModel
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class VideoPlayPresenter : BasePresenter<VideoPlayContract.View>(), VideoPlayContract.Presenter {

    private val videoPlayModel: VideoPlayModel by lazy { VideoPlayModel() }

    /**
     * Stays null until a search returns data, so loadMoreData is a no-op before then.
     */
    private var nextPageUrl: String? = null

    private var words: String? = null

    override fun querySearchData(words: String) {
        this.words=words
        checkViewAttached()
        mRootView?.showLoading()
        videoPlayModel.getSearchResult(words).subscribe(
            object  : Consumer<XingwenBean>{
                override fun accept(t: XingwenBean) {
                    mRootView?.run {
                        dismissLoading()
                        // Both the total and the returned list must be non-empty; otherwise
                        // nextPageUrl keeps whatever value it had before.
                        if (t.total>0&&t.data.size>0) {
                            // With keyword "a b" and current_page 1, this gives
                            // "index/articlelist/?keyword=a+b&page=2".
                            nextPageUrl = "index/articlelist/?keyword="+URLEncoder.encode(words, "utf-8")+"&page="+(t.current_page+1)
                            setSearchResult(t)
                        }else{
                            setEmptyView()
                        }
                    }
                }
            },object  : Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                }
            }

        ).run { addSubscription(this) }

    }

    override fun loadMoreData() {
        checkViewAttached()
        nextPageUrl?.run {
            videoPlayModel.loadMoreData(this).subscribe(
                object : Consumer<XingwenBean> {
                    override fun accept(t: XingwenBean) {
                        mRootView?.run {

                            // Reuses the keyword stored by the last querySearchData call, so the
                            // URL always advances from the page the server reports.
                            nextPageUrl = "index/articlelist/?keyword="+URLEncoder.encode(words, "utf-8")+"&page="+(t.current_page+1)
                            setSearchResult(t)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        mRootView?.run { showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode) }
                    }
                }
            ).run { addSubscription(this) }
        }
    }


}
