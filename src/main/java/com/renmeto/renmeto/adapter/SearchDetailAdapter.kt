/*
 * Binds search results into rows built by CommonAdapter, always using the cover-image layout
 * variant, and opens the article when a row is tapped. appendData adds a page of results to the
 * end of the current list and redraws, so earlier results stay in place.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.bean.zixun.XingwenBean.Data
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class SearchDetailAdapter : CommonAdapter<Data> {

    constructor(context: Context, lists: ArrayList<Data>, layoutId: Int) : super(
        context,
        lists,
        layoutId
    ) {
    }

    fun appendData(dataList: ArrayList<Data>) {
        mData.addAll(dataList)
        this.notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: Data, position: Int) {
        bindView(holder, data)
    }

    private fun bindView(holder: ViewHolder, data: Data) {
        // The row layout holds two variants; this adapter always shows constraintLayout4 and hides
        // constraintLayout2.
        holder.setViewVisibility(R.id.constraintLayout4, View.VISIBLE)
        holder.setViewVisibility(R.id.constraintLayout2, View.GONE)
        val ivCover = holder.getView<ImageView>(R.id.img_five)
        val image_url = data.pic;
        // The cover crossfades in over default_image once pic has loaded.
        GlideApp.with(this.mContext)
            .load(image_url)
            .placeholder(R.drawable.default_image)
            .transition(DrawableTransitionOptions().crossFade())
            .into(ivCover)
        holder.setText(R.id.title, data.title ?: "")
        holder.setText(R.id.time, Tools.getTime(data.dateline.toInt()))
        holder.setOnItemClickListener(
            View.OnClickListener {
                // The cast needs an Activity context; any other context type throws
                // ClassCastException on tap.
                var activity = this.mContext as Activity;
                startArticle(activity, holder.getView(R.id.img_five), data.aid)
            })
    }

    private fun startArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        // The article screen enters with slide_bottom_2_top while the current screen exits with
        // delay.
        activity.overridePendingTransition(
            R.anim.slide_bottom_2_top,
            R.anim.delay
        )
    }
}
