/*
 * Runs the paged list against the star/apptuijianfollow path. requestStarlistData stores its
 * arguments, shows loading, loads page one through StarlistModel, then records the next page's URL
 * and hands the data to the view. loadMoreData follows that URL, passes on only the new items, and
 * advances the URL by the returned current_page.
 */
package com.renmeto.renmeto.mvp.star

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class StarlistPresenter : BasePresenter<StarlistContract.View>(), StarlistContract.Presenter {


    /**
     * Stays null until the first page succeeds, and while it is null, loadMoreData is a no-op.
     */
    private var nextPageUrl: String? = null
    //请求参数
    private var act = ""
    private var uid: Long = 0
    private var password = ""

    private val mModel by lazy { StarlistModel() }

    override fun requestStarlistData(act: String, uid: Long, password: String) {
        this.act = act
        this.uid = uid
        this.password = password
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestStarlistData(act, uid, password)
            .subscribe({ starlistBean ->
                mRootView?.apply {
                    dismissLoading()
                    // Here act, uid and password are the method's parameters. For example,
                    // current_page 3 gives page=4, and an encoded password "x&y" becomes x%26y.
                    nextPageUrl = "star/apptuijianfollow?state=YOUR_STATE_KEY&act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&page=${starlistBean.current_page + 1}"
                    setStarlistData(starlistBean)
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
                .subscribe({ starlistBean ->
                    mRootView?.apply {
                        // Uses the stored fields. This is updated only while a view is attached,
                        // and unlike the first load it dismisses no loading indicator.
                        nextPageUrl = "star/apptuijianfollow?state=YOUR_STATE_KEY&act=$act&uid=$uid&password=${URLEncoder.encode(password, "utf-8")}&page=${starlistBean.current_page + 1}"
                        setMoreData(starlistBean.data)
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
