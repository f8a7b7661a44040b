/*
 * Requests a star list filtered by a category id and a keyword, then pages through it.
 * requestStarlist stores both values and builds nextPageUrl from the page number in each response;
 * loadMoreData follows that URL and rebuilds it the same way. It does nothing until a first
 * response has set the URL.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.StarlistContract
import com.renmeto.renmeto.mvp.model.StarlistModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class StarlistPresenter : BasePresenter<StarlistContract.View>(), StarlistContract.Presenter {
    private val starlistModel: StarlistModel  by lazy{StarlistModel()}

    /**
     * Next page to request: a response with p 3 sets it to 4.
     */
    private var p:Int = 0
    private var mid:String = ""
    private var keyword:String = ""

    override fun requestStarlist(mid: String, keyword:String) {
        this.mid = mid
        this.keyword = keyword
        checkViewAttached()
        mRootView?.showLoading()
        val disposable=starlistModel.requestStarlist(mid,keyword)
            .subscribe ({
                mRootView?.apply {
                    dismissLoading()
                    p = it.p+1
                    // URLEncoder form-encodes the keyword as UTF-8, so "a b" becomes "a+b"; mid is
                    // inserted unencoded.
                    nextPageUrl = "index/mingxinglist?leibie_id=${mid}&page=${p}&keyword=${URLEncoder.encode(keyword, "utf-8")}"
                    setStarlist(it.list)
                }
            }, {
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        val disposable=nextPageUrl?.let { url->
            starlistModel.loadMoreData(url)
                .subscribe({
                    mRootView?.apply {
                        p = it.p+1
                        // Qualified so that mid and keyword resolve to the presenter's stored
                        // values, not to members of the view that apply makes the receiver.
                        nextPageUrl= "index/mingxinglist?leibie_id=${this@StarlistPresenter.mid}&page=${p}&keyword=${URLEncoder.encode(this@StarlistPresenter.keyword, "utf-8")}"
                        setStarlist(it.list)
                    }
                }, {
                    mRootView?.apply {
                        showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        }
        disposable?.apply { addSubscription(this) }
    }

    private var nextPageUrl:String? = null
}
