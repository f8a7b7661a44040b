/*
 * Binds follow-list rows for StarBean entries: a circular avatar, screen name, follower count, and
 * a follow label decided by whether the application's guanzhuList contains the bean. Each bind
 * reads the application object first, so appData is set before bindUser uses it. Taps are
 * forwarded with the bean and position to the listener registered by setOnItemClickListener.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class StarlistAdapter(context: Context, dataList: ArrayList<StarBean>, layoutId: Int) : CommonAdapter<StarBean>(context, dataList, layoutId) {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Assigned on every convert call; reading it before the first bind throws.
     */
    lateinit var appData: MyApplication
    /**
     * One-shot override: while true, the next row bound shows the unfollowed label regardless of
     * guanzhuList, then the flag resets, so only that one row is affected.
     */
    private var followLabelPending: Boolean = false

    interface OnItemClickListener {
        fun onItemClick(view: View, data: StarBean, position: Int)
    }

    internal fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    /**
     * Appends to the current list and redraws every row.
     */
    fun addItems(dataList: ArrayList<StarBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: StarBean, position: Int) {
        // The cast requires the application context to be MyApplication.
        appData = mContext.applicationContext as MyApplication
        bindUser(holder, data, position)
    }

    private fun bindUser(holder: ViewHolder, bean: StarBean,position:Int) {
        // 加载头像
        val head = bean.profile_image_url
        holder.setImagePath(R.id.iv_cover_feed, object : ViewHolder.ImageBinder(head) {
            override fun loadImage(iv: ImageView, path: String) {
                GlideApp.with(mContext)
                        .load(path)
                        .centerCrop()
                .placeholder(R.drawable.ava)
                        .transform(GlideUtils.GlideCircleTransform(mContext, 0, R.color.color_border_primary))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.getView<ImageView>(R.id.iv_cover_feed))
            }
        })

        holder.setText(R.id.tv_title, bean.screen_name)
        // Membership uses the list's contains, so it depends on StarBean's equals.
        if (appData.guanzhuList.contains(bean)) {
            holder.setText(R.id.btn_follow, "已关注")
        } else {
            holder.setText(R.id.btn_follow, "+ 关注")
        }
        if (followLabelPending) {
            holder.setText(R.id.btn_follow, "+ 关注")
            // 标签状态已修改完成，结束等待
            followLabelPending = false
        }
        // E.g. 120 followers shows 120粉丝.
        holder.setText(R.id.tv_desc,  "${bean.followers_count}粉丝")

        // position is the raw adapter position; no offset applies here.
        holder.setOnItemClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(it, bean,position)
            }
        })
    }
}
