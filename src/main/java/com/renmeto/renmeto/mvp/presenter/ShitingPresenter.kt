/*
 * Serves a listening screen: banner data for a page, size and category, a first listing, and
 * further listing pages. Each request shows loading, sends the model's result to the view and maps
 * errors through ExceptionHandle, registering the subscription with the base presenter.
 * requestShitinglistData records a next-page path from the response's current_page, and
 * loadMoreData uses and then replaces that path, so it does nothing until a first listing has
 * loaded. Load-more results pass only their data part to the view, while the first load passes the
 * whole response.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ShitingContract
import com.renmeto.renmeto.mvp.model.ShitingModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ShitingPresenter : BasePresenter<ShitingContract.View>(), ShitingContract.Presenter {
    private val shitingModel by lazy {
        ShitingModel()
    }
    private var nextPageUrl: String? = null
    override fun requestBannerData(page: Int, size: Int, cate: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            shitingModel.requestBannerData(page, size, cate)
                .subscribe({
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.setBannerData(it)
                    }
                }, {
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        )
    }

    override fun requestShitinglistData() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            shitingModel.requestShitinglistData()
                .subscribe({
                    mRootView?.run {
                        dismissLoading()
                        // For example, current_page 1 stores a path asking for page=2.
                        nextPageUrl = "shiting/shitinglist?state=klsadseflaasdfasd121we223sch&page=${it.current_page+1}"
                        setShitinglistData(it)
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        )
    }

    override fun loadMoreData() {
        // A null path means no first listing has loaded yet; no request is made and nothing is
        // registered.
        val disposable = nextPageUrl?.let {
            shitingModel.loadMoreData(it)
                .subscribe({
                    mRootView?.run {
                        // Replaced from the newest response, so repeated calls step through pages
                        // in order. A failed load leaves the old path, so the next call asks for
                        // the same page again.
                        nextPageUrl = "shiting/shitinglist?state=klsadseflaasdfasd121we223sch&page=${it.current_page+1}"

                        setMoreData(it.data)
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
