/*
 * Drives a screen fed by five independent requests to ZixunModel: hot events, channel categories,
 * hot stars, hot topics and article categories. Each method requires an attached view, shows
 * loading and subscribes to the model's stream. On success it dismisses loading and passes the
 * list to its matching show method; on failure it sends the converted error and code to showError.
 * All five share one lazily built model, and nothing here orders their calls relative to each
 * other.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.ZixunContract
import com.renmeto.renmeto.mvp.model.ZixunModel
import com.renmeto.renmeto.net.exception.ExceptionHandle

class ZixunPresenter : BasePresenter<ZixunContract.View>(), ZixunContract.Presenter {

    override fun getEventHotData() {
        // This runs before the view is used, and each later mRootView?. call is skipped silently
        // if the view is null.
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunModel.getEventHotData().subscribe(
                        { list ->
                            mRootView?.apply {
                                dismissLoading()
                                // Loading is dismissed before the list is shown, so the list
                                // arrives with the indicator already gone.
                                showEventHot(list)
                            }
                        }, {
                    // Arguments are evaluated left to right, so ExceptionHandle.errorCode is read
                    // only after handleException has processed this throwable.
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    override fun getPindaoCatData() {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunModel.getPindaoData().subscribe(
                        { pindaoCatList ->
                            mRootView?.apply {
                                dismissLoading()
                                showPindaoCat(pindaoCatList)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )

    }

    override fun getStarHotData() {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunModel.getStarHotData().subscribe(
                        { starList ->
                            mRootView?.apply {
                                dismissLoading()
                                showStarHot(starList)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    override fun getZhuantiHotData() {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunModel.getZhuantiHotData().subscribe(
                        { zhuantiList ->
                            mRootView?.apply {
                                dismissLoading()
                                showZhuantiHot(zhuantiList)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    override fun getZixunCatData() {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
                zixunModel.getZixunCatData().subscribe(
                        { zixunCatList ->
                            mRootView?.apply {
                                dismissLoading()
                                showZixunCat(zixunCatList)
                            }
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    /**
     * The same model instance serves all five requests and is created on first use.
     */
    private val zixunModel by lazy { ZixunModel() }

}
