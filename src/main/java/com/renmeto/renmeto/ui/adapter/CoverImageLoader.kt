/*
 * Loads a feed card's cover picture into the holder's iv_cover_feed view with Glide, showing a
 * banner placeholder and cross-fading in the result.
 */
package com.renmeto.renmeto.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.view.recyclerview.ViewHolder

class CoverImageLoader constructor(private val url: String, path: String, private val adapter: FollowHorizontalAdapter,private val holder:ViewHolder) : ViewHolder.ImageBinder(path){


    /**
     * Draws into iv_cover_feed looked up on the stored holder rather than into iv, and builds the
     * Glide request from the adapter's context.
     */
    override fun loadImage(iv: ImageView, path: String) {
        GlideApp.with(adapter.mContext)
                .load(path)
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.iv_cover_feed))
    }
}
