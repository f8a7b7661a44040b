/*
 * Loads a paged yulehao list for one category and user, then fetches later pages on demand.
 * requestYulehaolistData stores cat_id and uid and, once the first page arrives, sets nextPageUrl;
 * loadMoreData requests that URL and advances it after each page.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.YulehaolistContract
import com.renmeto.renmeto.mvp.model.YulehaolistModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class YulehaolistPresenter : BasePresenter<YulehaolistContract.View>(), YulehaolistContract.Presenter {

    private val mModel: YulehaolistModel by lazy { YulehaolistModel() }
    private var cat_id: Int = 0
    private var uid: Long = 0
    /**
     * Stays null until a first page succeeds while a view is attached, so loadMoreData does
     * nothing before then.
     */
    private var nextPageUrl: String? = null

    override fun loadMoreData() {

        val disposable = nextPageUrl?.run {
            mModel.loadMoreData(nextPageUrl!!)
                .subscribe(
                    {
                        mRootView?.run {
                            // Rebuilt from the stored cat_id and uid, so a response with
                            // current_page 2 makes the next request ask for page=3.
                            nextPageUrl = "index/yulehaolist/?cat_id=$cat_id&uid=$uid&" +
                                "state=klsadflaasdfadsdesd121we&page=${it.current_page + 1}"
                            setMoreData(it.data)
                        }
                    }, {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    })
        }
        // Only a non-null disposable, meaning a request was actually started, is registered.
        disposable?.run { addSubscription(this) }
    }


    override fun requestYulehaolistData(cat_id: Int, uid: Long) {
        // Stored so the URLs built for later pages reuse the same category and user.
        this.cat_id = cat_id
        this.uid = uid
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestYulehaolistData(cat_id, uid)
            .subscribe(
                { data ->
                    mRootView?.run {
                        dismissLoading()
                        nextPageUrl = "index/yulehaolist/?cat_id=$cat_id&uid=$uid&" +
                            "state=klsadflaasdfadsdesd121we&page=${data.current_page + 1}"
                        setYulehaolistData(data)
                    }
                }, { t ->
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }
}
