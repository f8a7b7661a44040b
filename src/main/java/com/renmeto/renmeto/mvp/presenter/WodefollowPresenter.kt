/*
 * Loads the user's follow list page by page for the view. requestWodefollowlistData stores uid and
 * password, fetches the first page and builds the next page's URL from its current_page.
 * loadMoreData fetches that URL and rebuilds it from each reply, so it does nothing before a first
 * load succeeds. Both methods share nextPageUrl and the stored values, and every subscription goes
 * through addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.WodefollowViewContract
import com.renmeto.renmeto.mvp.model.WodefollowModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

/**
 * describe： 我的关注
 */

class WodefollowPresenter : BasePresenter<WodefollowViewContract.View>(), WodefollowViewContract.Presenter {

    /**
     * Null until the first successful load; while it is null, loadMoreData has nothing to fetch.
     */
    private var nextPageUrl: String? = null

    private var uid: Long=0
    private var password: String=""

    private val wodefollowModel: WodefollowModel by lazy {
        WodefollowModel()
    }

    override fun loadMoreData() {
        nextPageUrl?.let {
            addSubscription(wodefollowModel.loadMoreData(it)
                    .subscribe({ result ->
                        mRootView?.apply {
                            // Example: a reply with current_page 3 sets the URL to page 4. The
                            // UTF-8 encoding keeps special characters in the password from
                            // breaking the query. The URL only changes while a view is attached,
                            // because it is set inside apply on mRootView.
                            nextPageUrl = "index/wodefollowlist/?uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&state=klsadflaasdfadsdesd121we&page=${result.current_page + 1}"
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

    override fun requestWodefollowlistData(uid: Long, password: String) {
        // Stored so loadMoreData can rebuild page URLs with the same uid and password.
        this.uid=uid
        this.password=password
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(wodefollowModel.requestWodefolowlistData(uid,password)
                .subscribe(
                        { wodefollowlistlist ->
                            mRootView?.apply {
                                dismissLoading()
                                // A first page with current_page 1 makes the next loadMoreData
                                // call request page 2.
                                nextPageUrl = "index/wodefollowlist/?&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&state=klsadflaasdfadsdesd121we&page=${wodefollowlistlist.current_page + 1}"
                                setWodefollowlistData(wodefollowlistlist)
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
