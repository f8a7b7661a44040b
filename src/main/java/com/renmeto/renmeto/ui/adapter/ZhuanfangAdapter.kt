/*
 * Binds article rows with a picture, a title, a source and a formatted date. Clicking a row opens
 * ZhuanfangViewActivity for the item's aid with a custom transition, then notifies the optional
 * listener. replaceItems swaps the backing list for the caller's list, addItems appends to it, and
 * both redraw every row.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.ui.activity.ZhuanfangViewActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class ZhuanfangAdapter(context: Context, dataList: ArrayList<XingwenBean.Data>, layoutId: Int) : CommonAdapter<XingwenBean.Data>(context, dataList, layoutId) {
    private var onItemClickListener: ZhuanfangAdapter.OnItemClickListener? = null

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    override fun convert(holder: ViewHolder, data: XingwenBean.Data, position: Int) {
        bindItem(holder, data, position)
    }

    /**
     * 刷新
     */
    fun replaceItems(dataList: ArrayList<XingwenBean.Data>) {
        mData.clear()
        // After the old list is cleared, the caller's list becomes the backing store, and later
        // addItems calls append to that object.
        mData = dataList
        this.notifyDataSetChanged()
    }

    fun addItems(dataList: ArrayList<XingwenBean.Data>) {
        mData.addAll(dataList)
        this.notifyDataSetChanged()
    }

    private fun bindItem(holder: ViewHolder, item: XingwenBean.Data, position: Int) {
        val pic = item.pic
        // Glide shows a banner placeholder until the picture loads, then cross-fades to it.
        GlideApp.with(mContext).load(pic).apply(RequestOptions().placeholder(R.drawable.placeholder_banner)).transition(DrawableTransitionOptions().crossFade()).into(holder.getView(R.id.img) as ImageView)
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_from, item.from)
        // dateline is converted with toInt() before Tools.getTime formats it for display.
        val time=Tools.getTime(item.dateline.toInt())
        holder.setText(R.id.tv_date, time)

        holder.setOnItemClickListener(View.OnClickListener {
            // The cast needs the adapter to be built with an Activity context. Navigation starts
            // before the listener is told.
            startViewActivity(mContext as Activity, it, item.aid)
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, item, position)
            }
        })
    }

    /**
     * aid is sent as a Long extra under "aid", so the receiving screen has to read it as a Long.
     * The transition is set right after startActivity so it applies to this launch.
     */
    private fun startViewActivity(activity: Activity, view: View, aid:Long) {
        val intent = Intent(activity, ZhuanfangViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }


    /**
     * Receives the clicked view, the article item and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: XingwenBean.Data, position: Int)
    }

}
