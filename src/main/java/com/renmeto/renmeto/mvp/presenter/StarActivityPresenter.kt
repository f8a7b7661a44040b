/*
 * Drives a star screen: the followed-star list for a user, updating which stars are followed, and
 * the star category data. Each method checks that the view is attached, shows loading, subscribes
 * to one model call and routes the result or a handled error to the view. No paging or other state
 * is kept between calls, so the three requests are independent of each other's order.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.StarActivityContract
import com.renmeto.renmeto.mvp.model.StarLeibieModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class StarActivityPresenter : BasePresenter<StarActivityContract.View>(), StarActivityContract.Presenter{
    private val starLeibieModel by lazy {
        StarLeibieModel()
    }
    /**
     * uid and password are passed unchanged to the model on every call. Nothing is kept in the
     * presenter.
     */
    override fun requestStarGuanzhuList(uid: Long, password: String) {
        checkViewAttached()
        mRootView?.apply {
            checkViewAttached()
            showLoading()
        }
        addSubscription(
            starLeibieModel.requestStarGuanzhuList(uid,password)
                .subscribe({
                    // The shadowing name inside let is the non-null view, so the callbacks run
                    // only while a view is still attached.
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        // Only the list part of the response reaches the view.
                        mRootView.setStarGuanzhuList(it.list)
                    }
                },{
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        )
    }

    /**
     * starids goes to the model as one string, unchanged, together with the same uid and password
     * as the list request. The view receives the model's update result as it is.
     */
    override fun updateGuanzhu(starids: String, uid: Long, password: String) {
        checkViewAttached()
        mRootView?.apply {
            checkViewAttached()
            showLoading()
        }
        addSubscription(
            starLeibieModel.requestUpdateGuanzhu(starids,uid,password)
                .subscribe({
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.setUpdateGuanzhuRes(it)
                    }
                },{
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                })
        )
    }

    /**
     * Takes no arguments, and the whole model result is passed to showStarLeibie.
     */
    override fun getStarLeibieData() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            starLeibieModel.getStarLeibieData()
                .subscribe({
                    mRootView?.let { mRootView ->
                        mRootView.dismissLoading()
                        mRootView.showStarLeibie(it)
                    }
                }, {
                    mRootView?.let { mRootView ->
                        mRootView.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode)

                    }
                })
        )
    }

}
