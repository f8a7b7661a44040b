/*
 * Drives the event detail screen. Each public method asks EventDetailModel for one request and
 * subscribes with two consumers: one passes the result to the matching View setter, and the other
 * reports through showError. The resulting disposable is then handed to addSubscription. Both
 * consumers act only while mRootView is non-null, so a result that arrives after the view is gone
 * is dropped. The Zhuli list is paged through shared fields: loadEventJoinData stores the query,
 * loadZhuliListMoreData repeats it, and each response moves dqpage forward.
 */
package com.renmeto.renmeto.mvp.event

import io.reactivex.functions.Consumer

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.ZhuliData
import com.renmeto.renmeto.net.exception.ExceptionHandle

class EventDetailPresenter : BasePresenter<EventDetailContract.View>(), EventDetailContract.Presenter {
    /**
     * Created on first use, so a presenter that never makes a request never builds a model.
     */
    private val eventDetailModel: EventDetailModel by lazy {
        EventDetailModel()
    }

    override fun loadEventJoinData(event_id: Int, uid: Long, dqpage: Int, name: String) {
        // The query is stored before the request so that loadZhuliListMoreData can repeat it later
        // with only the page changed.
        this.dqpage = dqpage
        this.event_id = event_id
        this.uid = uid
        this.name = name
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventJoinData(event_id, uid, dqpage, name)
                .subscribe(

                        Consumer<ZhuliData> { data ->
                            mRootView?.run {
                                dismissLoading()
                                // Sets the stored page to one past the page the server reports.
                                // For example, a response with p = 2 makes the next
                                // loadZhuliListMoreData ask for page 3. This runs only while the
                                // view is attached; otherwise dqpage keeps the value stored above.
                                this@EventDetailPresenter.dqpage = data.p + 1
                                setEventZhuliList(data.list)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                // Kotlin evaluates arguments left to right, so handleException(t)
                                // runs before ExceptionHandle.errorCode is read.
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        // The disposable goes to addSubscription from BasePresenter; this class keeps no reference
        // to it.
        addSubscription(disposable)
    }

    /**
     * This method does not touch the stored paging fields, so reloading the detail leaves the
     * Zhuli page where it was.
     */
    override fun loadEventDetail(event_id: Int, uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventDetailData(event_id, uid)
                .subscribe(

                        Consumer<EventDetail> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventDetail(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    override fun submitEventBannerzan(event_id: Int, uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventBannerzan(event_id, uid)
                .subscribe(

                        Consumer<BannerZan> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventBannerzan(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    override fun submitEventBannerfanzan(event_id: Int, uid: Long) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventBannerfanzan(event_id, uid)
                .subscribe(

                        Consumer<BannerFanZan> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventBannerfanzan(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    /**
     * type is passed unchanged to EventDetailModel.requestEventDian and is not checked here.
     */
    override fun submitEventDian(event_id: Int, uid: Long, type: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventDian(event_id, uid, type)
                .subscribe(

                        Consumer<EventDian> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventDian(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    /**
     * Works on one list entry by zhuliId rather than event_id, and leaves the stored event and
     * page fields alone.
     */
    override fun submitEventAddTuiJianZhiShu(zhuliId: Int, uid: Long, password: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventAddTuiJianZhiShu(zhuliId, uid, password)
                .subscribe(

                        Consumer<AddTuiJianZhiShu> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventAddTuiJianZhiShu(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    override fun submitEventJoin(event_id: Int, uid: Long, name: String, mobile: String, email: String, city: String, company: String, position: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = eventDetailModel.requestEventJoin(event_id, uid, name, mobile, email, city, company, position)
                .subscribe(

                        Consumer<ResBean> { data ->
                            mRootView?.run {
                                dismissLoading()
                                setEventJoin(data)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        addSubscription(disposable)
    }

    /**
     * Takes no arguments. It reads event_id, uid, name and dqpage as left by loadEventJoinData or
     * by the last page response. Before any such call they hold 0, 0L, an empty name and page 0.
     */
    override fun loadZhuliListMoreData() {
        val disposable = eventDetailModel.requestEventJoinData(event_id, uid, dqpage, name)
                ?.subscribe(

                        Consumer<ZhuliData> { data ->
                            mRootView?.run {
                                dismissLoading()
                                // Each successful page moves dqpage to p + 1, so repeated calls
                                // step forward one page at a time. A failed call leaves dqpage
                                // unchanged, so the next call asks for the same page again.
                                dqpage = data.p + 1
                                setEventZhuliList(data.list)
                            }

                        },
                        Consumer<Throwable> { t ->
                            mRootView?.run {
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }

                        }

                )
        if (null != disposable) {
            addSubscription(disposable)
        }
    }

    /**
     * Paging state shared by loadEventJoinData and loadZhuliListMoreData; the success callbacks of
     * both also write dqpage.
     */
    private var event_id = 0
    private var uid = 0L
    private var name = ""
    private var dqpage = 0
}
