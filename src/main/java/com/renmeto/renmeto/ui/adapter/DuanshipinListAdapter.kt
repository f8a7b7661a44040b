/*
 * Lists DuanshipinBean entries with a picture, a title and a formatted add time, and reports row
 * taps to an optional listener set by the owner. replaceItems brings in a fresh list and addItems
 * appends a further page. Both redraw the whole list, so every row is bound again with its current
 * position.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class DuanshipinListAdapter(context: Context, dataList: ArrayList<DuanshipinBean>, layoutId: Int)
    : CommonAdapter<DuanshipinBean>(context, dataList, layoutId) {

    interface OnItemClickListener {
        fun onItemClick(view: View, item: DuanshipinBean, position: Int)
    }

    /**
     * Stays null until setOnItemClickListener runs; taps before that still reach startDetail, and
     * only the callback is skipped.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        itemClickListener = mOnItemClickLitener
    }

    fun replaceItems(dataList: ArrayList<DuanshipinBean>) {
        mData.clear()
        // The adapter now holds the caller's own list object, so changes the caller later makes to
        // it show up after the next notify.
        mData = dataList
        notifyDataSetChanged()
    }

    fun addItems(dataList: ArrayList<DuanshipinBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: DuanshipinBean, position: Int) {
        bindItem(holder, data,position)
    }

    private fun bindItem(holder: ViewHolder, item:DuanshipinBean, position: Int) {
        val feed = item.pic
        GlideApp.with(mContext)
                .load(feed)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.img))

        val title = item.title
        holder.setText(R.id.tv_title, title)

        val addTime: String = Tools.getTime(item.addtime)
        holder.setText(R.id.tv_date, addTime)
        holder.setOnItemClickListener(View.OnClickListener { view->
            startDetail(
                mContext as Activity,
                holder.getView<View>(R.id.img),
                item
            )
            // Receives the clicked row view and the position captured when this row was last
            // bound.
            itemClickListener?.onItemClick(view, item,position)
        })
    }

    private fun startDetail(
        activity: Activity,
        view: View,
        bean: DuanshipinBean
    ) {

    }
}
