/*
 * Loads a paged list of entries for one event and submits an add-recommendation action, passing
 * each result or error to the attached view. loadEventJoinData stores the event id, uid, page and
 * name before requesting. loadZhuliListMoreData reuses those fields, so it expects
 * loadEventJoinData to have run first. Each successful list response moves dqpage to the returned
 * page plus one. Failures go to showError through ExceptionHandle, and every subscription is
 * handed to addSubscription.
 */
package com.renmeto.renmeto.mvp.event

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventJoinListPresenter : BasePresenter<EventJoinListContract.View>(), EventJoinListContract.Presenter {
    private var nextPageUrl: String? = null
    private val eventJoinListModel by lazy { EventJoinListModel() }
    private var event_id = 0
    private var uid: Long = 0
    /**
     * Page sent on the next request: the caller sets it on the first load, then each successful
     * response replaces it.
     */
    private var dqpage =0
    private var name = ""
    /**
     * Keeps the query parameters so that loadZhuliListMoreData can repeat the same query for the
     * following page.
     */
    override fun loadEventJoinData(event_id: Int,uid: Long,dqpage: Int,name: String) {
        this.dqpage = dqpage
        this.event_id = event_id
        this.uid = uid
        this.name = name
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(eventJoinListModel.requestEventJoinData(event_id,uid,dqpage,name).subscribe(
                {
                    bean ->
                    mRootView?.apply {
                        dismissLoading()
                        // Uses the page the server reports, not the one requested: a response with
                        // p = 3 makes the next load ask for page 4.
                        this@EventJoinListPresenter.dqpage = bean.p+1
                        setEventZhuliList(bean.list)
                    }
                },{
                    throwable ->
                    mRootView?.showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
        ))
    }

    /**
     * Repeats the stored query with the current dqpage and appends results through
     * setEventZhuliListMore; before any loadEventJoinData call the fields still hold 0 and empty
     * defaults.
     */
    override fun loadZhuliListMoreData() {
        val disposable = eventJoinListModel.requestEventJoinData(event_id,uid,dqpage,name).subscribe(
                    {
                        bean ->
                            mRootView?.apply {
                                dismissLoading()
                                dqpage= bean.p+1
                                setEventZhuliListMore(bean.list)
                            }
                    },{
                throwable ->
                mRootView?.showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            })
        disposable?.let { addSubscription(it) }
    }

    /**
     * Does not read or change the paging fields; the response bean goes unchanged to
     * setEventAddTuiJianZhiShu.
     */
    override fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(eventJoinListModel.requestEventAddTuiJianZhiShu(zhuliId,uid,password).subscribe(
                {
                    bean ->
                    mRootView?.apply {
                        dismissLoading()
                        setEventAddTuiJianZhiShu(bean)
                    }
                },{
                    throwable ->
                    mRootView?.showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
        ))
    }
}
