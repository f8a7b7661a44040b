/*
 * Loads the user's article list page by page for the view. requestWodeArticlelistData stores act,
 * uid and password, fetches the first page and builds the next page's URL from the returned
 * current_page. loadMoreData fetches that URL and rebuilds it from each result, so it has nothing
 * to load until a first request has succeeded. Both paths share nextPageUrl and the stored query
 * values, and every subscription is registered through addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.WodeArticleViewContract
import com.renmeto.renmeto.mvp.model.WodeArticleModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

/**
 * describe： 我的文章
 */

class WodeArticlePresenter : BasePresenter<WodeArticleViewContract.View>(), WodeArticleViewContract.Presenter {

    /**
     * Relative path of the next page to fetch; while it is null, loadMoreData does nothing.
     */
    private var nextPageUrl: String? = null

    private var act: String=""
    private var uid: Long=0
    private var password: String=""

    private val wodeArticleModel: WodeArticleModel by lazy {
        WodeArticleModel()
    }

    override fun loadMoreData() {
        nextPageUrl?.let {
            addSubscription(wodeArticleModel.loadMoreData(it)
                    .subscribe({ result ->
                        mRootView?.apply {
                            // Example: a result with current_page 2 points the URL at page 3. The
                            // password is URL-encoded as UTF-8 so characters such as & or = cannot
                            // split the query. This assignment sits inside apply on mRootView, so
                            // a reply that arrives with no view attached leaves the URL unchanged.
                            nextPageUrl = "index/wodearticlelist/?act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&state=klsadflaasdfadsdesd121we&page=${result.current_page + 1}"
                            setMoreData(result.data)
                        }
                    }, { throwable ->
                        mRootView?.apply {
                            showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                        }
                    })
            )
        }
    }

    override fun requestWodeArticlelistData(act: String, uid: Long, password: String) {
        // Kept so later page URLs are rebuilt with the same act, uid and password.
        this.act=act
        this.uid=uid
        this.password=password
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(wodeArticleModel.requestWodeArticlelistData(act,uid, password)
                .subscribe(
                        { wodearticlelistlist ->
                            mRootView?.apply {
                                dismissLoading()
                                // A first page with current_page 1 makes the next loadMoreData
                                // call fetch page 2.
                                nextPageUrl = "index/wodearticlelist/?act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&state=klsadflaasdfadsdesd121we&page=${wodearticlelistlist.current_page + 1}"
                                setWodeArticlelistData(wodearticlelistlist)
                            }

                        },
                        { throwable ->
                            mRootView?.apply {
                                dismissLoading()
                                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                            }
                        }
                )
        )
    }

}
