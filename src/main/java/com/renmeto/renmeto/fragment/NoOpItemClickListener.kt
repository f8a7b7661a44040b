/*
 * Item-click listener for BaseQuickAdapter lists that ignores every click, so StarQuanFragment's
 * row taps do nothing.
 */
package com.renmeto.renmeto.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object NoOpItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {}

}
