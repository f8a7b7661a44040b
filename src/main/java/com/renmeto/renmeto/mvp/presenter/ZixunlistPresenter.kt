/*
 * Loads a banner and a paged article list for a category through ZixunlistModel and feeds both to
 * the attached view. requestZixunlistData records category_id and sets nextPageUrl from each
 * response's current_page. loadMoreData does nothing while nextPageUrl is null; otherwise it
 * requests that URL and advances nextPageUrl the same way. Both first-load methods dismiss loading
 * on failure as well as on success.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.model.ZixunlistModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZixunlistPresenter : BasePresenter<ZixunlistContract.View>(), ZixunlistContract.Presenter {

    override fun requestBannerData(page: Int, size: Int, cate: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunlistModel.requestBannerData(page, size, cate).subscribe(
                        { bannerlist ->
                            mRootView?.apply {
                                dismissLoading()
                                setBannerData(bannerlist)
                            }
                        }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        )
    }

    override fun requestZixunlistData(category_id: Int) {
        this.category_id = category_id
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunlistModel.requestZixunlistData(category_id).subscribe(
                        { it ->
                            mRootView?.apply {
                                dismissLoading()
                                // For example, category_id 7 with current_page 1 gives
                                // index/articlelist/?category_id=7&page=2, because the next page
                                // is always current_page + 1.
                                nextPageUrl = "index/articlelist/?category_id=" + category_id + "&page=" + (it.current_page + 1)
                                setZixunlistData(it)
                            }
                        }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        )
    }

    private val zixunlistModel by lazy { ZixunlistModel() }

    private var category_id: Int = 0

    private var nextPageUrl: String? = null

    override fun loadMoreData() {
        // While nextPageUrl is null, this returns without starting a request or showing a loading
        // indicator.
        nextPageUrl?.let {
            addSubscription(
                    zixunlistModel.loadMoreData(it).subscribe(
                            {
                                mRootView?.apply {
                                    // Here it is the response, which shadows the URL from let, and
                                    // category_id is the value stored by the last
                                    // requestZixunlistData call.
                                    nextPageUrl = "index/articlelist/?category_id=" + category_id + "&page=" + (it.current_page + 1)
                                    // Only the page's data goes to setMoreData, whereas the first
                                    // load passes the whole response to setZixunlistData.
                                    setMoreData(it.data)
                                }
                            }, {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                    )
            )
        }
    }
}
