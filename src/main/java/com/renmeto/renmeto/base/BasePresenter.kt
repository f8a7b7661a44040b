/*
 * Holds the MVP view and collects the Rx subscriptions a presenter starts. Subclasses call
 * attachView before requesting data and add each request's Disposable. detachView drops the view
 * and cancels every pending request together.
 */
package com.renmeto.renmeto.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * MVP 的 Presenter 基类：持有 View，页面销毁时取消所有请求
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    /**
     * clear() disposes every added subscription but leaves the container usable, so the presenter
     * can be attached again later.
     */
    override fun detachView() {
        mRootView = null
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    private val isViewAttached: Boolean
        get() = mRootView != null

    /**
     * Throws unless attachView was called and detachView has not been called since.
     */
    fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

    /**
     * Register each request here so that detachView can cancel it.
     */
    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private class MvpViewNotAttachedException internal constructor() : RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}
