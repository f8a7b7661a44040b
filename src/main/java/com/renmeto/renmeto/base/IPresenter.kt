/*
 * Binds a presenter to its view; the view type is contravariant, so a presenter for a general view
 * accepts more specific ones.
 */
package com.renmeto.renmeto.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
