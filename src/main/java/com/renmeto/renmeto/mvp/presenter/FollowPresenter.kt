/*
 * Fetches the stars a user follows, then each star's cards, and feeds the combined result to the
 * view. requestStarGuanzhuList empties followlist and starts one requestWeiboUClist per star. Each
 * of those, once its response has ok == 1, replaces that star's entry in followlist and passes the
 * same list object to the view again. The view is also given followlist right after the loop, so
 * it may first see an empty or partial list and then get updates as per-star results arrive.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.FollowContract
import com.renmeto.renmeto.mvp.model.FollowModel
import com.renmeto.renmeto.mvp.model.bean.FollowBean
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.net.exception.ExceptionHandle

class FollowPresenter : BasePresenter<FollowContract.View>(), FollowContract.Presenter {

    private val followModel by lazy { FollowModel() }
    private var nextPageUrl: String? = null
    /**
     * Emptied when a new followed-star list arrives, then holds one FollowBean per star whose cards
     * request returns ok == 1.
     */
    var followlist:ArrayList<FollowBean> = arrayListOf()
    override fun requestStarGuanzhuList(uid: Long, password: String) {
        checkViewAttached()
        mRootView?.run {
            checkViewAttached()
            showLoading()
        }
        val disposable = followModel.requestStarGuanzhuList(uid,password).subscribe({ starGuanzhulist: StarGuanzhuListBean ->
            mRootView?.run {
                dismissLoading()
                followlist.clear()
                // Entries are appended as each response arrives, so followlist follows arrival
                // order rather than this loop's order.
                for (follow in starGuanzhulist.list){
                    requestWeiboUClist(follow)
                }
                setStarGuanzhuList(followlist)
            }
        }, { t ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }

    /**
     * Fetches one star's cards by weibo uid and container id, and puts the result in followlist
     * in place of any earlier entry for the star.
     */
    fun requestWeiboUClist(star: StarBean) {
        checkViewAttached()
        mRootView?.run {
            checkViewAttached()
            showLoading()
        }
        val disposable = followModel.requestWeiboUClist(star.weibouid,star.weibo_containerid).subscribe({ weibouclist ->
            mRootView?.run {
                dismissLoading()
                if (weibouclist.ok==1){
                    println("followlist:")

                    // Only cards that carry an mblog are kept; a response with none of them still
                    // adds an entry with an empty card list.
                    val new_cards = arrayListOf<WeibouclistBean.Data.Cards>()
                    for (cards in weibouclist.data.cards){
                        if (cards.mblog!=null){
                            println("id:"+cards.mblog.pics)
                            new_cards.add(cards)
                        }
                    }
                    // Removing by star id first means a repeated request for the same star, or a
                    // duplicate id in the followed list, leaves a single entry, moved to the end.
                    followlist.removeAll { it.star.id == star.id }
                    followlist.add(FollowBean(star,new_cards))
                    setStarGuanzhuList(followlist)
                }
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
