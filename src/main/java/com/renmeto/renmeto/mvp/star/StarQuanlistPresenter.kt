/*
 * Drives the paged list. requestStarQuanlistData saves its arguments, fetches the first page
 * through StarQuanlistModel, then builds the relative URL of the next page before passing the data
 * to the view. loadMoreData fetches that URL, passes on only the items, and builds the following
 * URL from the returned current_page, so pages advance one at a time. Both paths report failures
 * through ExceptionHandle.
 */
package com.renmeto.renmeto.mvp.star

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class StarQuanlistPresenter : BasePresenter<StarQuanlistContract.View>(), StarQuanlistContract.Presenter {


    /**
     * Null until a first page has loaded, and while it is null, loadMoreData does nothing.
     */
    private var nextPageUrl: String? = null
    //请求参数
    private var act = ""
    private var uid: Long = 0
    private var password = ""

    private val mModel by lazy { StarQuanlistModel() }

    override fun requestStarQuanlistData(act: String, uid: Long, password: String) {
        this.act = act
        this.uid = uid
        this.password = password
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestStarQuanlistData(act, uid, password)
            .subscribe({ starQuanBean ->
                mRootView?.apply {
                    dismissLoading()
                    // For example, current_page 1 gives page=2. The password is URL-encoded so
                    // that characters in it cannot break the query; "a b" becomes a+b.
                    nextPageUrl = "star/index?state=YOUR_STATE_KEY&act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&page=${starQuanBean.current_page + 1}"
                    setStarQuanlistData(starQuanBean)
                }
            }, { t ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        val disposable = nextPageUrl?.let {
            mModel.loadMoreData(it)
                .subscribe({ starquanlistBean ->
                    mRootView?.apply {
                        // Set only while a view is attached, because it sits inside
                        // mRootView?.apply. On a failed load the URL stays the same, so a retry
                        // asks for the same page.
                        nextPageUrl = "star/index?state=YOUR_STATE_KEY&act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&page=${starquanlistBean.current_page + 1}"
                        setMoreData(starquanlistBean.data)
                    }
                }, { t ->
                    mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                })
        }
        if (disposable != null) {
            addSubscription(disposable)
        }
    }


}
