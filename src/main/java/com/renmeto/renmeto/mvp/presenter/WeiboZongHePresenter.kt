/*
 * Loads mixed Weibo search results page by page for the attached view. requestWeiboZongHeData
 * saves containerid and query, and records the page after the one requested as nextPage.
 * requestWeiboZongHeDatamore then reuses those saved values, so it only makes sense after a first
 * request. Unlike the topic presenter, both paths pass the whole cards list to the view.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.WeiboZongHeContract
import com.renmeto.renmeto.mvp.model.WeiboZongHeModel
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboZongHeBean
import com.renmeto.renmeto.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class WeiboZongHePresenter : BasePresenter<WeiboZongHeContract.View>(), WeiboZongHeContract.Presenter {

    private val weiboZongHeModel by lazy { WeiboZongHeModel() }

    private var jinxingjieshu: String? = null

    private var containerid = ""

    private var query = ""

    private var nextPage = 0

    override fun requestWeiboZongHeData(containerid: String,query:String,page:Int) {

        this.containerid = containerid
        this.query = query
        // Requesting page 3 sets nextPage to 4, which is the page the next load-more call fetches.
        this.nextPage = page+1

        checkViewAttached()
        mRootView?.showLoading()

        val disposable = weiboZongHeModel.requestWeiboZongHeData(containerid,query,page).subscribe(

            object : Consumer<WeiboZongHeBean> {
                override fun accept(t: WeiboZongHeBean) {
                    mRootView?.run {
                        dismissLoading()
                        // The full cards list goes to the view without filtering or empty checks.
                        setWeiboZongHeData(t.data.cards)
                    }
                }
            }
            , object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    mRootView?.showError(
                        ExceptionHandle.handleException(
                            t
                        ), ExceptionHandle.errorCode
                    )
                }
            }
        )
        addSubscription(disposable)


    }

    /**
     * Takes no arguments and skips both the loading indicator and the attach check, relying on the
     * fields set by the first request.
     */
    override fun requestWeiboZongHeDatamore( ) {

        val disposable = weiboZongHeModel.requestWeiboZongHeData(containerid,query, nextPage).subscribe(

            object : Consumer<WeiboZongHeBean> {
                override fun accept(t: WeiboZongHeBean) {
                    // The page counter moves on only when a response arrives and a view is
                    // attached; on failure it stays put, so the next call retries that page.
                    mRootView?.run { nextPage+=1 ;setWeiboZongHeDatamore(t.data.cards)}
                }
            }
            , object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    mRootView?.showError(
                        ExceptionHandle.handleException(
                            t
                        ), ExceptionHandle.errorCode
                    )
                }
            }
        )

        if (disposable != null) {
            addSubscription(disposable)
        }
    }




}
