/*
 * Loads a user's community list and then further pages of it, driving the view through loading,
 * list and error callbacks. The first request stores the uid and, on success, builds the next page
 * path from the returned page number. loadMoreData fetches only when such a path exists, so
 * requestShequList must succeed first. Each load-more success overwrites the path, moving paging
 * forward one page at a time.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ShequListContract
import com.renmeto.renmeto.mvp.model.ShequListModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ShequListPresenter : BasePresenter<ShequListContract.View>(), ShequListContract.Presenter {
    private val shequListModel by lazy {
        ShequListModel()
    }
    private var nextPageUrl: String? = null
    private var uid:Long = 0
    private var p = 0
    override fun requestShequList(uid :Long) {

        // Stored so that page paths built later in loadMoreData carry the same uid as the first
        // request.
        this.uid = uid
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            shequListModel.requestShequList(uid)
                .subscribe({
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        // The next page is the returned page number plus one; for example, a
                        // response with p = 2 stores a path asking for p=3.
                        nextPageUrl = "shequc/appshequclist?uid=$uid&state=klsadflaasdfasd12ss2e&p=${it.p + 1}"
                        mRootView.setShequList(it.list)
                    }
                }, {
                    mRootView?.let { mRootView ->
                        mRootView.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        )
    }

    override fun loadMoreData() {
        // With no stored path, let yields null, nothing is subscribed and the call has no effect.
        val disposable = nextPageUrl?.let {
            shequListModel.loadMoreData(it)
                .subscribe({
                    mRootView?.run {
                        // Here it is the page response, not the path from the outer let, so the
                        // next path comes from the server's page number.
                        nextPageUrl = "shequc/appshequclist?uid=$uid&state=klsadflaasdfasd12ss2e&p=${it.p + 1}"
                        setShequListMore(it.list)
                    }
                }, {
                    mRootView?.run {
                        showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        }
        if (disposable != null) {
            addSubscription(disposable)
        }
    }
}
