/*
 * Shows each string as a tag in tv_title, stretches it in flexbox layouts and reports taps with
 * the tag text to an optional callback set through setOnTagItemClickListener.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.google.android.flexbox.FlexboxLayoutManager

class HotKeywordsAdapter(mContext: Context, mList: ArrayList<String>, layoutId: Int) :
    CommonAdapter<String>(mContext, mList, layoutId) {

    private var tagClickListener: ((String) -> Unit)? = null

    fun setOnTagItemClickListener(onTagItemClickListener: (String) -> Unit) {
        tagClickListener = onTagItemClickListener
    }

    override fun convert(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_title, data)
        val layoutParams = holder.getView<TextView>(R.id.tv_title).layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            // A grow factor of 1 lets tags share the row's leftover space. The step is skipped
            // when the params are not flexbox params.
            layoutParams.setFlexGrow(1.0f)
        }

        holder.setOnItemClickListener(View.OnClickListener {
            // Does nothing until a listener is set. The lambda captures this bind's data, so a
            // rebound holder reports its new tag.
            tagClickListener?.invoke(data)
        })
    }
}
