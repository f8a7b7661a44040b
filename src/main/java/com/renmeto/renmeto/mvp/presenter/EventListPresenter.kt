/*
 * Loads a paged event list filtered by jinxingjieshu and hands each page to the view.
 * requestEventList fetches the first page and, on success, builds nextPageUrl from the page number
 * in the response. loadMoreData fetches that URL and rebuilds it from each later page, so it does
 * nothing until a first request has succeeded.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.event.EventListContract
import com.renmeto.renmeto.mvp.model.EventListModel
import com.renmeto.renmeto.bean.event.EventListDataBean
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventListPresenter : BasePresenter<EventListContract.View>(), EventListContract.Presenter {
    private val eventlistModel by lazy { EventListModel() }
    private var nextPageUrl: String? = null
    private var p: Int = 0
    /**
     * Kept so loadMoreData can rebuild the next-page URL with the same filter as the last
     * requestEventList call.
     */
    private var jinxingjieshu:String?=null
    override fun requestEventList(jinxingjieshu: String, p: Int) {
        this.jinxingjieshu=jinxingjieshu
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventlistModel.requestEventList(jinxingjieshu, p).subscribe({ eventList: EventListDataBean ->
            mRootView?.run {
                dismissLoading()
                // The next page is the returned p plus one, so a response with p = 1 gives a URL
                // ending in p=2.
                nextPageUrl = "event/appeventlist?jinxingjieshu=$jinxingjieshu&state=klsadflaasdfasd122&p=${eventList.p + 1}"
                setEventList(eventList.list)
            }
        }, { t ->
            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        // While nextPageUrl is still null, no request is made and nothing is registered below.
        val disposable = nextPageUrl?.let {
            eventlistModel.loadMoreData(it).subscribe({ eventList ->
                mRootView?.run {
                    nextPageUrl = "event/appeventlist?jinxingjieshu=$jinxingjieshu&state=klsadflaasdfasd122&p=${eventList.p + 1}"
                    setEventListMore(eventList.list)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        }
        disposable?.let { addSubscription(it) }
    }
}
