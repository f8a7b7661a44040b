/*
 * Sends three kinds of submit request for an item, given by id and uid, and loads that item's
 * paged Pinglun list. Each submit method shows loading and calls the matching model request. It
 * then dismisses loading and passes the result to one view setter, and failures go to showError.
 * getDuanshipinPinglunList stores uid and id and shows the first page or an empty view. When a
 * page is shown, it records a next-page path that loadMoreData follows and rebuilds from each
 * response's page number.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer
import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.DuanshipinViewContract
import com.renmeto.renmeto.mvp.model.DuanshipinViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class DuanshipinViewPresenter : BasePresenter<DuanshipinViewContract.View>(), DuanshipinViewContract.Presenter {

    private val duanshipinViewModel: DuanshipinViewModel by lazy {
        DuanshipinViewModel()
    }

    /**
     * Set only when getDuanshipinPinglunList receives a page with a positive count and a non-empty
     * list. A response with bean.p of 1 gives a path ending "&p=2".
     */
    private var nextPageUrl: String? = null
    /**
     * Saved together with id by getDuanshipinPinglunList and read inside loadMoreData, so rebuilt
     * paths keep the same uid and id.
     */
    private var uid:Long = 0
    private var id:Int = 0

    /**
     * The content string goes unchanged to requestDuanshipinAddPinglun, and the response goes to
     * setAddDuanshipinPinglunRes after loading is dismissed.
     */
    override fun submitDuanshipinPinglun(id: Int, uid: Long, content: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = duanshipinViewModel.requestDuanshipinAddPinglun(id, uid, content)
                .subscribe(
                        Consumer { res ->
                            mRootView?.run {
                                dismissLoading()
                                setAddDuanshipinPinglunRes(res)
                            }
                        },
                        Consumer { t ->
                            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Follows the same flow as submitDuanshipinPinglun: type goes through to
     * requestDuanshipinPinglunZan and the result to setDuanshipinPinglunZan.
     */
    override fun submitDuanshipinPinglunZan(id: Int, uid: Long, type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = duanshipinViewModel.requestDuanshipinPinglunZan(id, uid, type)
                .subscribe(
                        Consumer { bean ->
                            mRootView?.run {
                                dismissLoading()
                                setDuanshipinPinglunZan(bean)
                            }
                        },
                        Consumer { t ->
                            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Follows the same flow again, with requestDuanshipinDian and setDuanshipinDian.
     */
    override fun submitDuanshipinDian(id: Int, uid: Long, type:String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = duanshipinViewModel.requestDuanshipinDian(id, uid, type)
                .subscribe(
                        Consumer { bean ->
                            mRootView?.run {
                                dismissLoading()
                                setDuanshipinDian(bean)
                            }
                        },
                        Consumer { t ->
                            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                )
        addSubscription(disposable)
    }

    /**
     * uid and id are stored before the request, so loadMoreData can build paths even while this
     * call is in flight.
     */
    override fun getDuanshipinPinglunList(uid: Long, id: Int) {
        this.uid = uid
        this.id = id
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = duanshipinViewModel.getDuanshipinPinglunList(uid, id)
                .subscribe(
                        Consumer { bean ->
                            mRootView?.run {
                                dismissLoading()
                                // Both checks must pass. A count of 0, or a positive count with an
                                // empty list, goes to setEmptyView and leaves nextPageUrl
                                // unchanged.
                                if (bean.count > 0 && bean.list.size > 0) {
                                    nextPageUrl = "duanshipin/appDuanshipinPinglunlist?state=klsadflaasdfajpsd12ddsd23&uid=" + uid + "&id=" + id + "&p=" + (bean.p+1)
                                    setDuanshipinPinglunList(bean.list)
                                }
                                else {
                                    setEmptyView()
                                }
                            }
                        },
                        Consumer { t ->
                            mRootView?.run {
                                // This error path dismisses loading before showing the error.
                                dismissLoading()
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        checkViewAttached()
        // run makes this the stored path, and a null path means no request is made. Inside the
        // callbacks, uid and id still refer to the presenter's fields.
        nextPageUrl?.run {
            val disposable = duanshipinViewModel.loadMoreData(this)
                .subscribe(
                        Consumer { bean ->
                            mRootView?.run {
                                // The path is rebuilt here without the count or list check, so
                                // each later response moves the next request to its p plus one.
                                nextPageUrl = "duanshipin/appDuanshipinPinglunlist?state=klsadflaasdfajpsd12ddsd23&uid=" + uid + "&id=" + id + "&p=" + (bean.p+1)
                                setloadMoreDuanshipinPinglunList(bean.list)
                            }
                        },
                        Consumer { t ->
                            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                )
            addSubscription(disposable)
        }
    }

}
