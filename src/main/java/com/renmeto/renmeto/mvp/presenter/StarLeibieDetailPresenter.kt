/*
 * Loads the stars of one category page by page and, for each star on a page, fetches that star's
 * Weibo cards and turns them into a FollowBean appended to followlist. getStarLeibieDetailList
 * must run first, because it sets leibie_id and, once a page arrives, nextPageUrl; loadMoreData
 * does nothing while nextPageUrl is null. Nothing here clears followlist, so it keeps growing
 * across pages, and entries appear in the order the card callbacks run rather than the order of
 * the stars. The view is handed the whole list after each page and after each card response.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.StarLeibieDetailContract
import com.renmeto.renmeto.mvp.model.StarLeibieDetailModel
import com.renmeto.renmeto.mvp.model.bean.FollowBean
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.net.exception.ExceptionHandle

class StarLeibieDetailPresenter : BasePresenter<StarLeibieDetailContract.View>(), StarLeibieDetailContract.Presenter {
    private val starLeibieDetailModel by lazy { StarLeibieDetailModel() }
    /**
     * Shared by the first load and every later page; each card response adds one entry.
     */
    var followlist = ArrayList<FollowBean>()
    /**
     * Kept so loadMoreData can rebuild the next page URL.
     */
    private var leibie_id:Long? = null

    override fun getStarLeibieDetailList(leibieid: Long) {
        leibie_id = leibieid
        checkViewAttached()
        mRootView?.showLoading()
        val disposable=starLeibieDetailModel.loadMoreData("index/getleibiemingxinglist?leibie_id=${leibieid}")
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    // For example, a response with current_page 1 gives a URL ending in page=2.
                    nextPageUrl = "index/getleibiemingxinglist?leibie_id=${leibieid}&page=${it.current_page + 1}"
                    if(it.total > 0 && it.data.size >0 ){
                        for(data in it.data){
                            requestWeiboUClist(data)
                        }
                    }
                    // The card requests have only been started here, so the view gets the list as
                    // it stands; each card callback pushes it again.
                    setStarLeibieDetailList(followlist)
                }
            }, {
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        // While nextPageUrl is null, no request is made and disposable stays null, so nothing is
        // registered.
        val disposable= nextPageUrl?.let {
            starLeibieDetailModel.loadMoreData(it)
                .subscribe({
                    mRootView?.apply {
                        nextPageUrl= "index/getleibiemingxinglist?leibie_id=${leibie_id}&page=${it.current_page + 1}"
                        for(data in it.data){
                            requestWeiboUClist(data)
                        }
                        setStarLeibieDetailList(followlist)
                    }
                },{
                    mRootView?.apply {
                        showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        }
        disposable?.apply {
            addSubscription(this)
        }
    }

    /**
     * Stays null until the first page has arrived.
     */
    private var nextPageUrl:String? = null

    // Loads the star's Weibo cards and adds the ones carrying a post to followlist
    fun requestWeiboUClist(star: StarBean){
        checkViewAttached()
        mRootView?.apply {
            checkViewAttached()
            showLoading()
        }
        val disposable= starLeibieDetailModel.requestWeiboUClist(star.weibouid,star.weibo_containerid)
            .subscribe ({
                mRootView?.apply {
                    dismissLoading()
                    // Any other ok value adds nothing and does not refresh the view.
                    if(it.ok == 1){
                        println("followlist:")
                        val cardslist =ArrayList<WeibouclistBean.Data.Cards>()
                        for (card in it.data.cards){
                            // Cards without a post are skipped; a star with none still gets an
                            // entry with an empty card list.
                            if(card.mblog != null) {
                                println("id:" + card.mblog.pics)
                                cardslist.add(card)
                            }
                        }
                        followlist.add(FollowBean(star,cardslist))
                        setStarLeibieDetailList(followlist)
                    }
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
