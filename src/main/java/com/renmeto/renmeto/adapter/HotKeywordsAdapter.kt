/*
 * Shows each hot keyword as a tag and passes the tapped word to the registered callback, if any.
 */
package com.renmeto.renmeto.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import java.util.ArrayList

class HotKeywordsAdapter(mContext: Context, mList: ArrayList<String>, layoutId: Int)
    : CommonAdapter<String>(mContext, mList, layoutId) {

    /**
     * Tag taps do nothing while this is null.
     */
    private var tagItemClickListener: ((word: String?) -> Unit)? = null

    fun setTagItemClickListener(onTagItemClickListener: ((word: String?) -> Unit)) {
        tagItemClickListener = onTagItemClickListener
    }

    override fun convert(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.keyword_text, data)
        val params = (holder.getView(R.id.keyword_text) as TextView).layoutParams
        // The flex grow applies only under a FlexboxLayoutManager; with a grow of 1 the tags
        // stretch to share the spare space in their line.
        if (params is FlexboxLayoutManager.LayoutParams) {
            params.setFlexGrow(1.0f)
        }
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                tagItemClickListener?.invoke(data)
            }
        })
    }
}
