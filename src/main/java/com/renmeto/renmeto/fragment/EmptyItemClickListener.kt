/*
 * An item click handler for quick adapters whose handler does nothing, so a tapped row has no
 * effect.
 */
package com.renmeto.renmeto.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

internal object EmptyItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

    }

}
