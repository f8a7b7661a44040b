/*
 * Loads a paged article list for one category and fetches later pages on demand.
 * requestZhuanfangData remembers the category and shows a loading state. It then subscribes to the
 * model's first-page request. On success it builds the next page's path and hands the data to the
 * view. loadMoreData reuses that stored path, and every page that succeeds moves it forward one
 * page. Both methods pass their subscriptions to addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhuanfangContract
import com.renmeto.renmeto.mvp.model.ZhuanfangModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

/**
 * 专访列表数据综合管理层(mvp)
 */
class ZhuanfangPresenter : BasePresenter<ZhuanfangContract.View>(), ZhuanfangContract.Presenter {
    //仓库model层,关联不同数据
    private val zhuanfangModel by lazy { ZhuanfangModel() }
    /**
     * This stays null until the first page loads successfully, and loadMoreData does nothing while
     * it is null.
     */
    private var nextPageUrl: String? = null
    /**
     * This is kept so loadMoreData can rebuild the path for the same category.
     */
    private var catid = 0

    override fun requestZhuanfangData(catid: Int) {
        this.catid = catid
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = zhuanfangModel.requestZhuanfangData(catid)
                .subscribe(
                        {
                            mRootView?.apply {
                                dismissLoading()
                                // The next page number comes from the response, so if current_page
                                // is 1 the path ends with page=2.
                                nextPageUrl = "index/zhuixingzuarticlelist/state/API_STATE_KEY?catid=$catid&page=${it.current_page + 1}"
                                setZhuanfangData(it)//订阅成功后把数据放入ui视图
                            }
                        },
                        {
                            mRootView?.apply {
                                dismissLoading()
                                // Kotlin evaluates arguments from left to right, so
                                // handleException runs before errorCode is read.
                                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                            }
                        }
                )
        addSubscription(disposable)
    }


    override fun loadMoreData() {
        val disposable = nextPageUrl?.let {
            zhuanfangModel.loadMoreData(it)
                    .subscribe(
                            {
                                mRootView?.apply {
                                    // Here `it` is the page response, which shadows the path from
                                    // the enclosing let, and catid is the field saved by
                                    // requestZhuanfangData.
                                    nextPageUrl = "index/zhuixingzuarticlelist/state/API_STATE_KEY?catid=$catid&page=${it.current_page + 1}"
                                    setMoreData(it.data)
                                }
                            },
                            {
                                mRootView?.apply {
                                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                                }
                            }
                    )
        }
        // When nextPageUrl is null the disposable is null, so no request is made and nothing is
        // registered.
        disposable?.let { addSubscription(it) }
    }
}
