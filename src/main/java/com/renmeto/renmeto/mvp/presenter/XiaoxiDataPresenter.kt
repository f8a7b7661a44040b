/*
 * Loads a paged message list for a view and shows it. requestXiaoxiData stores the uid and
 * password, shows loading and fetches the requested page; loadMoreData reuses those stored values
 * to fetch the next page. Each success stores the response's p plus one as the next page, so
 * requestXiaoxiData must run first, or loadMoreData sends the fields' initial values. Failures
 * from either call go through ExceptionHandle to the view's showError.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer
import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.bean.xiaoxi.XiaoxiData
import com.renmeto.renmeto.mvp.contract.XiaoxiDataContract
import com.renmeto.renmeto.mvp.model.XiaoxiDataModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class XiaoxiDataPresenter : BasePresenter<XiaoxiDataContract.View>(), XiaoxiDataContract.Presenter {

    private val xiaoxiDataModel: XiaoxiDataModel by lazy { XiaoxiDataModel() }
    /**
     * uid, password and page persist between calls and form the only link between the first
     * request and later load-more requests.
     */
    private var uid : Long = 0
    private var password : String = "renmeto"
    private var page : Int = 0

    override fun loadMoreData() {
        addSubscription(xiaoxiDataModel.loadMoreData(uid , password , page)
                .subscribe(
                        Consumer<XiaoxiData> {
                            mRootView?.apply {
                                // The next page is derived from the server's p, e.g. p = 2 makes
                                // the next loadMoreData ask for 3; because this runs inside
                                // mRootView?.apply, page is not advanced when no view is attached.
                                page = it.p+1
                                setXiaoxiListMore(it.list)
                            }
                        },
                        Consumer<Throwable> {
                            mRootView?.apply {
                                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                            }
                        }
                ))
    }

    override fun requestXiaoxiData(uid : Long , password : String, p: Int) {
        this.uid = uid
        this.password = password
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(xiaoxiDataModel.requestXiaoxiList(uid , password ,p)
                .subscribe(Consumer<XiaoxiData> {
                    mRootView?.apply {
                        dismissLoading()
                        // Same page rule as loadMoreData, so a first request for p = 0 answered
                        // with p = 0 leaves page at 1.
                        page = it.p+1
                        setXiaoxiList(it.list)
                    }
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }))
    }
}
