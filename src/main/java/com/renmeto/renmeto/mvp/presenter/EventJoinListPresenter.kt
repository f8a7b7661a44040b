/*
 * Drives an event's join-list screen through EventJoinListModel. loadEventJoinData records the
 * event id, uid, name and page, then shows the first result. loadZhuliListMoreData repeats that
 * query for the next page and delivers it through setEventZhuliListMore. Each success sets dqpage
 * to the returned page plus one, and failures reach the view through showError.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.event.EventJoinListContract
import com.renmeto.renmeto.mvp.model.EventJoinListModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventJoinListPresenter : BasePresenter<EventJoinListContract.View>(),EventJoinListContract.Presenter {

    private val eventJoinListModel by lazy {
        EventJoinListModel()
    }

    /**
     * Holds the next page to request. It is replaced by the response page plus one after each
     * success.
     */
    private var dqpage: Int = 0

    private var nextPageUrl:String? = null

    /**
     * These fields are stored by loadEventJoinData for reuse by loadZhuliListMoreData. Before that
     * first call they hold 0 and empty.
     */
    private var event_id: Int = 0

    private var uid: Long = 0
    private var name:String = ""

    override fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // This is a single request and does not affect the paging state.
        val disposable = eventJoinListModel.requestEventAddTuiJianZhiShu(zhuliId,uid,password)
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


    override fun loadEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String) {
        this.dqpage = dqpage
        this.event_id = event_id
        this.uid = uid
        this.name = name

        checkViewAttached()
        mRootView?.showLoading()
        val disposable = eventJoinListModel.requestEventJoinData(event_id,uid,dqpage,name)
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    // For example, a response with p = 0 sets dqpage to 1 for the following
                    // loadZhuliListMoreData.
                    this@EventJoinListPresenter.dqpage =it.p + 1
                    setEventZhuliList(it.list)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
    /**
     * Needs loadEventJoinData first so the stored query is set. It skips the view check and
     * loading indicator.
     */
    override fun loadZhuliListMoreData() {
        val disposable = eventJoinListModel.requestEventJoinData(event_id,uid,dqpage,name)
            .subscribe(Consumer {
                // If the view has detached, nothing is delivered and dqpage keeps its old value,
                // so the same page is requested again.
                mRootView?.run {
                    dismissLoading()
                    this@EventJoinListPresenter.dqpage =it.p + 1
                    setEventZhuliListMore(it.list)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        disposable?.let { addSubscription(it) }
    }

}
