/*
 * Lists comments on a short video, showing the commenter's picture, nickname, comment text and
 * like count. Taps on the like icon go to a listener set by the owner. The owner then reports the
 * new count through updateZan, which changes only that row. Whole lists are swapped with
 * replaceItems or extended with addItems, and each call redraws every row.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class DuanshipinPinglunListAdapter(context: Context, dataList: ArrayList<DuanshipinPinglunBean>, layoutId: Int)
    : CommonAdapter<DuanshipinPinglunBean>(context, dataList, layoutId) {

    interface OnItemClickListener {
        fun onItemClick(
            view: View,
            bean: DuanshipinPinglunBean,
            position: Int
        )
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        itemClickListener = mOnItemClickLitener
    }

    fun replaceItems(dataList: ArrayList<DuanshipinPinglunBean>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    fun addItems(dataList: ArrayList<DuanshipinPinglunBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * These two fields are adapter-wide, not per row. updateZan writes the count into the row's
     * bean instead, so the bind below shows the bean's zanshu.
     */
    private var zanUpdated: Boolean = false
    private var zanCount: Int = 0

    /**
     * The row's own bean takes the new count, so every later rebind of that row shows it.
     */
    fun updateZan(zanCount: Int,position: Int) {
        // position must index into mData; a value out of range throws IndexOutOfBoundsException
        // before any notify happens.
        mData[position].zanshu = zanCount
        // Rebinds only this row, so convert reads the new zanshu without redrawing the rest of the
        // list.
        notifyItemChanged(position)
    }

    override fun convert(holder: ViewHolder, data: DuanshipinPinglunBean, position: Int) {
        bindItem(holder, data, position)
    }

    private fun bindItem(holder: ViewHolder, item: DuanshipinPinglunBean, position:Int) {
        val feed = item.pic
        GlideApp.with(mContext)
                .load(feed)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.img))

        val title = item.nickname
        holder.setText(R.id.tv_title, title)

        val content = item.content
        holder.setText(R.id.tv_date, content)

        val zanshu = item.zanshu.toString()
        holder.setText(R.id.tv_zanshu, zanshu)


        // 已赞状态更新
        if (zanUpdated) {
            holder.setText(R.id.tv_zanshu, zanCount.toString())
            zanUpdated = false
        }


        // Only the like icon is clickable, not the whole row; the callback gets that icon as its
        // view and the position from this bind, which the owner can pass back to updateZan.
        holder.getView<ImageView>(R.id.iv_zan).setOnClickListener{view->
            itemClickListener?.onItemClick(view, item, position)

        }
    }

}
