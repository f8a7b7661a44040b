/*
 * Loads a paged list of items for a uid and fetches further pages on demand. requestDuanshipinList
 * gets the first page from the lazily created model and shows loading. It then stores a relative
 * next-page path built from the returned page number plus one and hands the list to the view.
 * loadMoreData requests that stored path and rebuilds it from each response. Failures go to
 * showError with ExceptionHandle's message and errorCode.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer
import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.DuanshipinListContract
import com.renmeto.renmeto.mvp.model.DuanshipinListModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class DuanshipinListPresenter : BasePresenter<DuanshipinListContract.View>(), DuanshipinListContract.Presenter {

    private val duanshipinListModel: DuanshipinListModel by lazy {
        DuanshipinListModel()
    }

    /**
     * Null until a first page arrives. For example, a response with bean.p of 1 stores a path
     * ending "&p=2", so the next loadMoreData asks for page 2.
     */
    private var nextPageUrl: String? = null
    private var uid:Long = 0
    private var p:Int = 0

    override fun requestDuanshipinList(uid: Long) {
        // Kept so that loadMoreData builds later paths with the same uid and picks the same
        // branch.
        this.uid = uid
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = duanshipinListModel.requestDuanshipinList(uid)
                .subscribe(
                        Consumer { bean ->
                            mRootView?.run {
                                dismissLoading()
                                // Only a uid above zero selects the "appwodeduanshipinlist" path;
                                // zero or a negative uid selects "appduanshipinlist".
                                if (uid > 0) {
                                    nextPageUrl = "duanshipin/appwodeduanshipinlist?uid=" + uid + "&state=klsadflaasdfasd12ss2e&p=" + (bean.p+1)
                                }
                                else {
                                    nextPageUrl = "duanshipin/appduanshipinlist?uid=" + uid + "&state=klsadflaasdfasd12ss2e&p=" + (bean.p+1)
                                }
                                setDuanshipinList(bean.list)
                            }
                        },
                        Consumer { t ->
                            mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                )
        addSubscription(disposable)

    }

    /**
     * Unlike the first request, this neither shows nor dismisses loading, and passes the page to
     * setDuanshipinListMore.
     */
    override fun loadMoreData() {
        // When nextPageUrl is still null, let yields a null disposable, so nothing is requested or
        // registered.
        val disposable = nextPageUrl?.let {
                    duanshipinListModel.loadMoreData(it)
                            .subscribe(
                                    Consumer { bean ->
                                        mRootView?.run {
                                            if (uid > 0) {
                                                nextPageUrl = "duanshipin/appwodeduanshipinlist?uid=" + uid + "&state=klsadflaasdfasd12ss2e&p=" + (bean.p+1)
                                            }
                                            else {
                                                nextPageUrl = "duanshipin/appduanshipinlist?uid=" + uid + "&state=klsadflaasdfasd12ss2e&p=" + (bean.p+1)
                                            }
                                            setDuanshipinListMore(bean.list)
                                        }
                                    },
                                    Consumer { t ->
                                        mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                                    }
                            )
                }
        disposable?.let {
            addSubscription(it)
        }
    }
}
