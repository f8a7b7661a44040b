/*
 * Runs a keyword search through ZhiboViewModel and pages through its results. querySearchData
 * keeps the words and, when the first result holds items, sets nextPageUrl; loadMoreData follows
 * that URL and rebuilds it from each returned current_page, so it has nothing to do before a
 * non-empty search.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhiboViewContract
import com.renmeto.renmeto.mvp.model.ZhiboViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class ZhiboViewPresenter : BasePresenter<ZhiboViewContract.View>(), ZhiboViewContract.Presenter {

    private val zhiboViewModel by lazy { ZhiboViewModel() }
    private var nextPageUrl: String? = null
    private var words: String? = null

    override fun loadMoreData() {
        checkViewAttached()
        // When nextPageUrl is null no request starts and no subscription is added.
        nextPageUrl?.run {
            val disposable = zhiboViewModel.loadMoreData(nextPageUrl!!)
                .subscribe({ data ->
                    mRootView?.run {
                        nextPageUrl = "index/articlelist/?keyword=${URLEncoder.encode(words, "utf-8")}&page=${data.current_page + 1}"
                        setloadMoreDataResult(data)
                    }
                }, { t ->
                    mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                })
            addSubscription(disposable)
        }
    }

    override fun querySearchData(words: String) {
        this.words = words
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = zhiboViewModel.getSearchResult(words)
            .subscribe({ data ->
                mRootView?.run {
                    dismissLoading()
                    // Both total and the first page's size must be positive; otherwise the view
                    // gets its empty state and nextPageUrl keeps its old value.
                    if (data.total > 0 && data.data.size > 0) {
                        // With current_page 1 the next request asks for page=2, with the search
                        // words URL-encoded as UTF-8.
                        nextPageUrl = "index/articlelist/?keyword=${URLEncoder.encode(words, "utf-8")}&page=${data.current_page + 1}"
                        setSearchResult(data)
                    } else {
                        setEmptyView()
                    }
                }
            }, {
                mRootView?.run {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
