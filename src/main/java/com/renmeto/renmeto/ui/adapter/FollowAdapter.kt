/*
 * Binds rows for followed accounts: each row has a round avatar, a name, an optional description
 * and a nested RecyclerView of that account's cards run by FollowHorizontalAdapter. The row layout
 * comes from an ItemLayoutProvider that returns item_follow for every item. A null description
 * leaves tv_desc as it was.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView

import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.model.bean.FollowBean
import com.renmeto.renmeto.view.recyclerview.ItemLayoutProvider
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class FollowAdapter(context: Context, dataList: ArrayList<FollowBean>)
    : CommonAdapter<FollowBean>(context, dataList, object : ItemLayoutProvider<FollowBean> {
    override fun getLayoutId(item: FollowBean, position: Int)= R.layout.item_follow
}) {

    fun replaceItems(dataList: ArrayList<FollowBean>) {
        // Clearing is skipped when the caller passes back the list already held, because clearing
        // it would also empty the incoming data.
        if (mData !== dataList) mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: FollowBean, position: Int) {
        bindFollow(data, holder)
    }

    private fun bindFollow(item: FollowBean, holder: ViewHolder) {
        // 设置头像
        holder.setImagePath(R.id.iv_avatar, object : ViewHolder.ImageBinder(item.star.profile_image_url) {
            override fun loadImage(imageView: ImageView, path: String) {
                // Center-crops the avatar, passes it through GlideUtils.GlideCircleTransform with
                // a color parsed from an ARGB hex string, and caches both the source and the
                // transformed image on disk.
                GlideApp.with(mContext)
                        .load(path)
                        .centerCrop()
                        .placeholder(R.drawable.ava)
                         .transform(GlideUtils.GlideCircleTransform(mContext, 0, Color.parseColor("#ccf93f3b")))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                          .into(holder.getView<ImageView>(R.id.iv_avatar))
        }
        })

        // 名字
        holder.setText(R.id.tv_name, item.star.screen_name)
        // 简介
        item.star.description?.let{ holder.setText(R.id.tv_desc, it) }

        // Each bind gives the nested list a fresh layout manager and a new FollowHorizontalAdapter
        // over this item's cardslist, so a recycled row never keeps the previous account's cards.
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        // 设置布局
        val linearLayoutManager = LinearLayoutManager(mContext as Activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        val list = item.cardslist
        recyclerView.setAdapter(FollowHorizontalAdapter(mContext, list, R.layout.item_follow_horizontal))
    }


}
