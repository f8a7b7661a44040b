/*
 * Backs an event's detail screen. Each public method sends one EventDetailModel request,
 * subscribes to it, and passes either the result or a handled error to the view. Most methods show
 * loading first and dismiss it when data arrives. The join list is paged: loadEventJoinData stores
 * the event id, uid, name and starting page, and each success sets dqpage to the returned page
 * plus one. loadZhuliListMoreData therefore needs a first load before it to fetch the next page.
 * Every disposable is handed to addSubscription.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.event.EventDetailContract
import com.renmeto.renmeto.mvp.model.EventDetailModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventDetailPresenter : BasePresenter<EventDetailContract.View>(),EventDetailContract.Presenter {

    /**
     * Built on first use, then shared by every request in this presenter.
     */
    private val eventDetailModel by lazy {
        EventDetailModel()
    }

    /**
     * Holds the page to request next. It starts from the value given to loadEventJoinData and is
     * then set from each response.
     */
    private var dqpage: Int = 0

    /**
     * These fields keep the query from the last loadEventJoinData, so loadZhuliListMoreData can
     * repeat it with only the page changed. Until that call they stay 0 and empty.
     */
    private var event_id: Int = 0

    private var uid: Long = 0
    private var name:String = ""

    override fun loadEventJoinData(event_id:Int,uid:Long,dqpage: Int,name:String) {
        this.dqpage = dqpage
        this.event_id = event_id
        this.uid = uid
        this.name = name

        // The attachment check runs before the loading indicator is shown and before the request
        // starts.
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventJoinData(event_id,uid,dqpage,name)
            .subscribe(Consumer {
                // This block runs only while mRootView is non-null. If the view is gone, the
                // result is dropped and dqpage does not advance.
                mRootView?.run {
                    dismissLoading()
                    // For example, a response with p = 2 makes the next loadZhuliListMoreData ask
                    // for page 3.
                    this@EventDetailPresenter.dqpage =it.p + 1
                   setEventZhuliList(it.list)
                }
            }, Consumer {
                // On failure only showError runs, with the exception turned into a message and
                // ExceptionHandle.errorCode passed beside it.
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Repeats the stored query for dqpage without a view check or loading indicator. Results go to
     * setEventZhuliList, the same callback the first page uses.
     */
    override fun loadZhuliListMoreData() {
        val disposable = eventDetailModel.requestEventJoinData(event_id,uid,dqpage,name)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    this@EventDetailPresenter.dqpage =it.p + 1
                    setEventZhuliList(it.list)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        disposable?.let { addSubscription(it) }
    }

    override fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventAddTuiJianZhiShu(zhuliId,uid,password)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventAddTuiJianZhiShu(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * submitEventBannerfanzan and submitEventBannerzan follow the same cycle: show loading,
     * request, dismiss, deliver. Neither touches the paging fields.
     */
    override fun submitEventBannerfanzan(eventId: Int, uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventBannerfanzan(eventId,uid)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventBannerfanzan(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun submitEventBannerzan(eventId: Int, uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventBannerzan(eventId,uid)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventBannerzan(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun submitEventDian(eventId: Int, uid: Long, type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventDian(eventId,uid,type)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventDian(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * All eight form fields go to the model unchanged, and setEventJoin receives the response as
     * returned.
     */
    override fun submitEventJoin(eventId: Int, uid: Long, name: String, mobile: String, email: String, city: String, company: String, position: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventJoin(eventId,uid,name,mobile,email,city,company,position)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventJoin(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Loads the event itself and does not depend on the stored join-list query.
     */
    override fun loadEventDetail(eventId: Int,uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventDetailModel.requestEventDetailData(eventId,uid)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    setEventDetail(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }



}
