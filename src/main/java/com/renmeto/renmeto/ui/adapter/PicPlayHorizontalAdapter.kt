/*
 * Shows a horizontal strip of image paths, binding each path into the iv_pic view of its row
 * through ViewHolder's image binder.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class PicPlayHorizontalAdapter(mContext: Context, dataList: ArrayList<String>, layoutId: Int) :
    CommonAdapter<String>(mContext,dataList,layoutId) {

    override fun convert(holder: ViewHolder, data: String, position: Int) {
        // The path given to ImageBinder comes back as loadImage's path. Glide loads it into the
        // row's iv_pic view with the banner placeholder and a cross-fade.
        holder.setImagePath(R.id.iv_pic, object : ViewHolder.ImageBinder(data) {
            override fun loadImage(iv: ImageView, path: String) {
                GlideApp.with(mContext)
                    .load(path)
                    .placeholder(R.drawable.placeholder_banner)
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(holder.getView(R.id.iv_pic) as ImageView)
            }
        })
    }
}
