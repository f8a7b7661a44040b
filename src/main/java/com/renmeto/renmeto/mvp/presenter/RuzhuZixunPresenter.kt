/*
 * Manages a paged article list tied to one ruzhu_id. requestZixunlistData loads the first page and
 * remembers the id, and each success builds nextPageUrl for the page after current_page.
 * loadMoreData then follows that URL, so it must come after a successful first request.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.RuzhuZixunContract
import com.renmeto.renmeto.mvp.model.RuzhuZixunModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class RuzhuZixunPresenter : BasePresenter<RuzhuZixunContract.View>(), RuzhuZixunContract.Presenter {

    private val ruzhuZixunModel: RuzhuZixunModel by lazy {
        RuzhuZixunModel()
    }

    private var ruzhu_id:Int = 0
    /**
     * Null until a first-page response arrives while a view is attached. While it is null,
     * loadMoreData subscribes to nothing and adds no subscription.
     */
    private var nextPageUrl: String? = null
    /**
     * 加载下一页数据
     */
    override fun loadMoreData() {
        val disposable =
        nextPageUrl?.let { ruzhuZixunModel.loadMoreData(it)
                .subscribe({
                    mRootView?.apply {
                        // Rebuilt from the stored ruzhu_id and the returned page: current_page 2
                        // gives page=3.
                        nextPageUrl = "index/ruzhuzixunlist/?ruzhu_id="+ruzhu_id+"&state=YOUR_STATE_TOKEN&page="+(it.current_page+1)
                        setMoreData(it.data)
                    }
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        }
        disposable?.let {
            addSubscription(it)
        }
    }

    override fun requestZixunlistData(ruzhu_id: Int) {
        // Stored before the request so that later loadMoreData URLs use this id.
        this.ruzhu_id = ruzhu_id
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = ruzhuZixunModel.requestZixunlistData(ruzhu_id)
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        nextPageUrl = "index/ruzhuzixunlist/?ruzhu_id="+ruzhu_id+"&state=YOUR_STATE_TOKEN&page="+(it.current_page+1)
                        setZixunlistData(it)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()

                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

}
