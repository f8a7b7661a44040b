/*
 * Loads a topic's list in pages. The first request by id records a url for the page after the one
 * returned, and each load-more call fetches that url and then advances it.
 */
package com.renmeto.renmeto.mvp.zhuanti

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZhuantilistPresenter : BasePresenter<ZhuantilistContract.View>(),
    ZhuantilistContract.Presenter {
    private val mModel: ZhuantilistModel by lazy { ZhuantilistModel() }
    private var zhuanti_id = 0
    /**
     * Stays null until a first page succeeds, so calling load-more before then does nothing.
     */
    private var nextPageUrl: String? = null

    override fun requestZhuantilistData(zhuanti_id: Int) {
        this.zhuanti_id = zhuanti_id
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestZhuantilistData(zhuanti_id).subscribe({
            mRootView?.run {
                dismissLoading()
                // Example: current_page 1 gives page=2 for this zhuanti_id. The url only advances
                // while a view is attached.
                nextPageUrl = "index/zhuantizixunlist/?zhuanti_id=" + zhuanti_id + "&page=" + (it.current_page + 1)
                setZhuantilistData(it)
            }
        }, {
            mRootView?.run {
                dismissLoading()
                // errorCode is read after handleException runs, because Kotlin evaluates arguments
                // left to right.
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        val disposable = nextPageUrl?.let {
            mModel.loadMoreData(it)
                .subscribe({
                    mRootView?.run {
                        nextPageUrl = "index/zhuantizixunlist/?zhuanti_id=" + zhuanti_id + "&page=" + (it.current_page + 1)
                        setMoreData(it.data)
                    }
                }, {
                    // A failed page leaves nextPageUrl unchanged, so the next call asks for the
                    // same page again.
                    mRootView?.run {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        }
        disposable?.let {
            addSubscription(disposable)
        }
    }
}
