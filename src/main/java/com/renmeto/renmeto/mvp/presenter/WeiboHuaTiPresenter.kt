/*
 * Loads Weibo topic search results page by page for the attached view. The first request stores
 * containerid, query and searchType, and sets nextPage one past the requested page. This lets
 * requestWeiboHuaTiDatamore repeat the same query with no arguments, so it has to follow a first
 * request. Both paths pass only the card_group of the first card to the view, one through
 * setWeiboHuaTiData and the other through setWeiboHuaTiDatamore.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.WeiboHuaTiContract
import com.renmeto.renmeto.mvp.model.WeiboHuaTiModel
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboHuaTiBean
import com.renmeto.renmeto.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class WeiboHuaTiPresenter : BasePresenter<WeiboHuaTiContract.View>(), WeiboHuaTiContract.Presenter {

    private val weiboHuaTiModel by lazy { WeiboHuaTiModel() }

    private var jinxingjieshu: String? = null

    private var containerid = ""

    private var query = ""

    private var searchType = 0

    private var nextPage = 0

    override fun requestWeiboHuaTiData(
        containerid: String,
        query:String,
        searchType: Int,
        page: Int
    ) {

        this.containerid = containerid
        this.query = query
        this.searchType = searchType
        // For example, a first request for page 1 leaves nextPage at 2 for the next load-more
        // call.
        this.nextPage = page+1

        checkViewAttached()
        mRootView?.showLoading()

        val disposable = weiboHuaTiModel.requestWeiboHuaTiData(containerid,query,searchType, page).subscribe(

            object : Consumer<WeiboHuaTiBean> {
                override fun accept(t: WeiboHuaTiBean) {
                    mRootView?.run {
                        dismissLoading()
                        // Only the first card's group is shown; any further cards in the response
                        // are ignored.
                        setWeiboHuaTiData(t.data.cards[0].card_group)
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
     * Shows no loading indicator and does not call checkViewAttached; it depends entirely on state
     * saved by requestWeiboHuaTiData.
     */
    override fun requestWeiboHuaTiDatamore( ) {

        val disposable = weiboHuaTiModel.requestWeiboHuaTiData(containerid,query,searchType, nextPage).subscribe(

            object : Consumer<WeiboHuaTiBean> {
                override fun accept(t: WeiboHuaTiBean) {
                    // nextPage advances only after a successful response with a view attached, so
                    // a failed load asks for the same page next time.
                    mRootView?.run { nextPage+=1 ;setWeiboHuaTiDatamore(t.data.cards[0].card_group)}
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
