/*
 * Shows a feed of video items from HomeBean issues: each row gets a cover image, a title and a
 * "#category/duration" tag. addItems appends further pages of rows. Every row binds through
 * convert, which passes the row to bindItem.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.HomeBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class CategoryDetailAdapter(context: Context, dataList: ArrayList<HomeBean.Issue.Item>, layoutId: Int)
    : CommonAdapter<HomeBean.Issue.Item>(context, dataList, layoutId) {

    /**
     * Appends to the end and redraws every row, so rows already in the list keep their positions.
     */
    fun addItems(dataList: ArrayList<HomeBean.Issue.Item>) {
        // 添加 items
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: HomeBean.Issue.Item, position: Int) {
        bindItem(holder, data)
    }

    private fun bindItem(holder: ViewHolder, item:HomeBean.Issue.Item) {
        // A missing link anywhere in data, cover or feed falls back to an empty string, and the
        // title below does the same.
        val feed: String = item.data?.cover?.feed ?: ""
        GlideApp.with(context)
                .load(feed)
                .apply(
                        RequestOptions()
                                .placeholder(R.drawable.placeholder_banner)
                )
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.iv_image))

        val title = item.data?.title ?: ""
        holder.setText(R.id.tv_title, title)

        val duration = ToastUtils.formatDuration(item.data?.duration)
        // The category is joined as it is, so a null data or category prints as "null"; with
        // category "Sports" the tag reads "#Sports/" followed by the formatted duration.
        holder.setText(R.id.tv_tag, "#" + item.data?.category + "/" + duration)
        holder.setOnItemClickListener(View.OnClickListener { _ ->
            startDetail(context as Activity,
                    holder.getView<View>(R.id.iv_image),
                    item
                      )
        })
    }

    private fun startDetail(activity: Activity, view: View, item:HomeBean.Issue.Item) {
    }
}
