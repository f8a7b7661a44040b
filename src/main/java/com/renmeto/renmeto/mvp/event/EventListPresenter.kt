/*
 * Fetches the event list for a jinxingjieshu filter and pages through it by URL. requestEventList
 * loads the first page and builds nextPageUrl from the page number the response returns.
 * loadMoreData requests that URL, appends the results through setEventListMore and rebuilds the
 * URL for the page after. If no first load has succeeded, nextPageUrl is null and loadMoreData
 * requests nothing.
 */
package com.renmeto.renmeto.mvp.event

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventListPresenter : BasePresenter<EventListContract.View>(), EventListContract.Presenter{
    private var nextPageUrl: String? = null
    private val eventlistModel by lazy { EventListModel() }
    private var jinxingjieshu: String? = null
    private var p = 0

    /**
     * Only the filter is stored, because later pages follow nextPageUrl instead of a page counter.
     */
    override fun requestEventList(jinxingjieshu: String,p: Int) {
        this.jinxingjieshu = jinxingjieshu
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(eventlistModel.requestEventList(jinxingjieshu,p).subscribe(
                {
                    bean ->
                            mRootView?.apply {
                                dismissLoading()
                                // Example: a response with bean.p = 2 sets the next URL to page 3
                                // of the same filter.
                                nextPageUrl = "event/appeventlist?jinxingjieshu=$jinxingjieshu&state=STATE_KEY_PLACEHOLDER&p=${bean.p + 1}"
                                setEventList(bean.list)
                            }
                },{
                    throwable ->
                    mRootView?.showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
        ))
    }
    override fun loadMoreData() {
        // Null until a first page succeeds, which leaves disposable null as well, hence the safe
        // call below.
        val disposable = nextPageUrl?.let {
            eventlistModel.loadMoreData(it).subscribe(
                    {
                        bean ->
                            mRootView?.apply {
                            // No dismissLoading here, since loadMoreData never calls showLoading.
                            nextPageUrl = "event/appeventlist?jinxingjieshu=$jinxingjieshu&state=STATE_KEY_PLACEHOLDER&p=${bean.p + 1}"
                            setEventListMore(bean.list)
                            }
                    },{
                    throwable ->
                    mRootView?.showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                 })
        }
        disposable?.let { addSubscription(it) }
    }
}
