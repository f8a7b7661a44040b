/*
 * Lists search-result articles in one of two layouts chosen per row by cover count: a
 * three-picture layout or a single-cover layout, both inside the same item view. convert hands
 * each row to bindArticle, which shows one layout, hides the other, loads the pictures with Glide
 * and formats the date with Tools.getTime. Tapping a row opens the article screen for its aid.
 * addItems appends a further page of results and refreshes the whole list.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class SearchDetailAdapter(context: Context, dataList: ArrayList<XingwenBean.Data>, layoutId: Int) :
    CommonAdapter<XingwenBean.Data>(context, dataList, layoutId) {

    /**
     * Appends after the existing rows; the full refresh rebinds every row rather than only the new
     * range.
     */
    fun addItems(dataList: ArrayList<XingwenBean.Data>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: XingwenBean.Data, position: Int) {
        bindArticle(holder, data)
    }

    private fun bindArticle(holder: ViewHolder, data: XingwenBean.Data) {
        val coverCount = data.cover_count

        // Only a count of exactly 3 uses the three-picture layout with pic, cover2 and cover3. Any
        // other value, such as 1 or 0, falls to the single-cover layout with pic alone.
        if (coverCount == 3)
        {
            // The other layout must be set GONE on every bind, because holders are recycled and a
            // holder last used for the other layout would otherwise show both.
            holder.setViewVisibility(R.id.ll_item_1, View.GONE)
            holder.setViewVisibility(R.id.ll_item_2, View.VISIBLE)
            GlideApp.with(mContext)
                .load(data.pic)//项目中使用的placeholder（占位图）和error（错误图片），可以事先设置好
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.iv_zixun_cover1) as ImageView)
            GlideApp.with(mContext)
                .load(data.cover2)//项目中使用的placeholder（占位图）和error（错误图片），可以事先设置好
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.iv_zixun_cover2) as ImageView)
            GlideApp.with(mContext)
                .load(data.cover3)//项目中使用的placeholder（占位图）和error（错误图片），可以事先设置好
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.iv_zixun_cover3) as ImageView)
            holder.setText(R.id.tv_zixun_title_2,data.title ?: "")
            // dateline is converted with toInt before Tools.getTime formats it.
            val time = Tools.getTime(data.dateline.toInt())
            holder.setText(R.id.tv_zixun_time_2, time)

        }
        else
        {
            holder.setViewVisibility(R.id.ll_item_1, View.VISIBLE)
            holder.setViewVisibility(R.id.ll_item_2, View.GONE)
            var pic = data.pic
            GlideApp.with(mContext)
                .load(pic)//项目中使用的placeholder（占位图）和error（错误图片），可以事先设置好
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.iv_cover_feed) as ImageView)
            holder.setText(R.id.tv_title, data.title ?: "")
            val time = Tools.getTime(data.dateline.toInt())
            holder.setText(R.id.tv_date, time)

        }

        // mContext must be an Activity or the cast throws on tap; the aid is read from this row's
        // data.
        holder.setOnItemClickListener(View.OnClickListener { v ->
            openArticle(
                mContext as Activity,
                holder.getView(R.id.iv_cover_feed),
                data.aid
            )
        })
    }

    /**
     * Starts the article screen with the id under the key aid and plays the shared transition
     * animations.
     */
    private fun openArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }
}
