/*
 * Shows community posts, each with a round-cropped picture, title, type tag, content, poster name
 * and date, and reports row taps to an optional listener. convert delegates to bindItemContent,
 * which fills the views from one ShequBean. replaceItems swaps in a new list and addItems appends
 * a further page; both refresh every row.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.model.bean.shequ.ShequBean
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class ShequListAdapter(context: Context, dataList: ArrayList<ShequBean>, layoutId: Int) : CommonAdapter<ShequBean>(context,dataList,layoutId) {
    /**
     * While null, row taps do nothing.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.itemClickListener = mOnItemClickLitener
    }

    /**
     * Clears the list held so far, which empties that list object for anyone else holding it. The
     * adapter then holds the given list itself, so later calls to addItems also grow the caller's
     * list.
     */
    fun replaceItems(dataList: ArrayList<ShequBean>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    fun addItems(dataList: ArrayList<ShequBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: ShequBean, position: Int) {
        bindItemContent(holder, data, position)
    }

    private fun bindItemContent(holder: ViewHolder, data: ShequBean, position: Int) {

        // The picture is center-cropped, then drawn through GlideCircleTransform with 1 and a
        // color parsed from an #AARRGGBB string.
        GlideApp.with(mContext)
            .load(data.pic)
            .centerCrop()
            .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))//占位图
            .transform(GlideUtils.GlideCircleTransform(mContext, 1, Color.parseColor("#ccf93f3b")))
            .into(holder.getView(R.id.img) as ImageView)
        holder.setText(R.id.tv_title, data.title)
        holder.setText(R.id.tv_typetag, data.typetag)
        holder.setText(R.id.tv_content, data.content)
        // Only an empty nickname shows 匿名; any other value is shown as given.
        if (data.nickname == "")
        {
            holder.setText(R.id.tv_nickname, "匿名")
        }
        else
        {
            holder.setText(R.id.tv_nickname, data.nickname)
        }

        // addtime is passed straight to Tools.getTime for the date text.
        val time = Tools.getTime(data.addtime)
        holder.setText(R.id.tv_date, time)
        // The listener captures this bind's data and position.
        holder.setOnItemClickListener(View.OnClickListener { v ->
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(v, data, position)
            }
        })
    }

    /**
     * position is the adapter position at bind time.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: ShequBean, position: Int)
    }
}
