/*
 * Loading callbacks that every MVP view provides, driven by its presenter.
 */
package com.renmeto.renmeto.base

interface IBaseView {

    fun showLoading()

    fun dismissLoading()
}
