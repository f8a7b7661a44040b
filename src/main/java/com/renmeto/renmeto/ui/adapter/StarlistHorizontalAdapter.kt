/*
 * Binds a horizontal strip of StarBean avatars, each loaded as a circle, and passes the tapped
 * bean to a lambda set through setOnTagItemClickListener. setData swaps the backing list reference
 * and redraws.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class StarlistHorizontalAdapter(mContext: Context, starList: ArrayList<StarBean>, layoutId: Int) : CommonAdapter<StarBean>(mContext, starList, layoutId) {
    /**
     * Null until set; taps do nothing while it is null.
     */
    private var onTagItemClickListener: ((StarBean) -> (Unit))? = null

    fun setOnTagItemClickListener(onTagItemClickListener: (StarBean) -> Unit) {
        this.onTagItemClickListener = onTagItemClickListener
    }

    /** Shows the given stars in place of the current ones. */
    fun setData(starList: ArrayList<StarBean>) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear after
        // the next notify.
        mData = starList
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: StarBean, position: Int) {
        val head = data.profile_image_url
        holder.setImagePath(R.id.iv_cover_feed, object : ViewHolder.ImageBinder(head) {
            override fun loadImage(iv: ImageView, path: String) {
                // DiskCacheStrategy.ALL caches both the downloaded and the transformed image;
                // R.drawable.ava shows until loading finishes.
                GlideApp.with(mContext)
                        .load(path)
                        .centerCrop()
                        .placeholder(R.drawable.ava)
                        .transform(GlideUtils.GlideCircleTransform(mContext, 0, R.color.color_border_primary))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.getView<ImageView>(R.id.iv_cover_feed))
            }
        })
        holder.setOnItemClickListener(View.OnClickListener {
            if (onTagItemClickListener != null) {
                // Only the bean is passed on; the view and position are not.
                onTagItemClickListener!!.invoke(data)
            }
        })
    }

}
