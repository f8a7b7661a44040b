/*
 * Drives a zhibo list screen: banner data comes from ZixunlistModel, while the first list page and
 * later pages come from ZhiboListModel. requestZhiboList stores its filters and, after a
 * successful first page, builds nextPageUrl from them; loadMoreData requests that URL and rebuilds
 * it from each new page. Banner and list requests run independently, and every started request is
 * registered with the base presenter.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZhiboListContract
import com.renmeto.renmeto.mvp.model.ZhiboListModel
import com.renmeto.renmeto.mvp.model.ZixunlistModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class ZhiboListPresenter : BasePresenter<ZhiboListContract.View>(), ZhiboListContract.Presenter {

    private val zixunlistModel: ZixunlistModel by lazy { ZixunlistModel() }
    private val listModel: ZhiboListModel by lazy { ZhiboListModel() }
    /**
     * category_id, uid, password and keywords keep the last requestZhiboList arguments so each
     * next-page URL repeats them.
     */
    private var category_id: Int = 0
    private var uid: Int = 0
    private var password: String? = null
    private var p: Int = 0
    private var keywords: String? = null
    private var nextPageUrl: String? = null
    /**
     * Shows the loading state, passes page, size and cate straight to the banner request, and
     * dismisses the loading state on success and on failure alike.
     */
    override fun requestBannerData(page: Int, size: Int, cate: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = zixunlistModel.requestBannerData(page, size, cate)
            .subscribe(
                { data ->
                    mRootView?.run {
                        dismissLoading()
                        setBannerData(data)
                    }
                },
                {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }

    override fun requestZhiboList(category_id: Int, uid: Int, password: String, keywords: String, p: Int) {
        this.category_id = category_id
        this.uid = uid
        this.password = password
        this.keywords = keywords
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = listModel.requestZhiboList(category_id, uid, password, keywords, p)
            .subscribe(
                { data ->
                    mRootView?.run {
                        dismissLoading()
                        // Password and keywords are percent-encoded as UTF-8, so keywords "a b"
                        // appear as a+b; the page is data.p + 1, so a response with p 1 leads to
                        // p=2.
                        nextPageUrl = "zhibo/appzhibolist?category_id=$category_id&state=klsadflaasdfasd122&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&keywords=${URLEncoder.encode(keywords, "utf-8")}&p=${data.p + 1}"
                        setZhiboList(data.list)
                    }
                },
                {
                    mRootView?.run {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        // With no first page loaded yet nextPageUrl is null, so nothing is requested and
        // addSubscription is skipped.
        val disposable = nextPageUrl?.run {
            listModel.loadMoreData(nextPageUrl!!)
                .subscribe(
                    {
                        mRootView?.run {
                            nextPageUrl = "zhibo/appzhibolist?category_id=$category_id&state=klsadflaasdfasd122&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&keywords=${URLEncoder.encode(keywords, "utf-8")}&p=${it.p + 1}"
                            setZhiboListMore(it.list)
                        }
                    }, { t ->
                        mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    })
        }
        disposable?.run { addSubscription(this) }
    }
}
