/*
 * Shows a message list where each row carries a title, time, sender nickname and avatar, and a
 * click opens XiaoxiViewActivity with the whole message. refreshItem and bindItem share
 * refreshPosition as a one-shot marker: refreshItem records a position and redraws it, and the
 * next bind of that position hides the xinxiao indicator and clears the marker.
 */
package com.renmeto.renmeto.adapter

import com.google.gson.Gson
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XiaoxiViewActivity
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class XiaoxiListAdapter(context : Context, dataList : ArrayList<Xiaoxi>, layoutId : Int):
        CommonAdapter<Xiaoxi>(context, dataList, layoutId) {

    /**
     * -1 means no row is waiting to hide its indicator.
     */
    private var refreshPosition = -1

    /**
     * 给配置消息列表数据
     */
    fun appendData(dataList : ArrayList<Xiaoxi>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 替换消息列表数据
     */
    fun replaceData(dataList : ArrayList<Xiaoxi>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    /**
     * 绘制消息列表数据
     */
    private fun bindItem(holder: ViewHolder, item : Xiaoxi, position : Int) {

        // Only messages with isnew 0 load the xinxiao image, through the ViewHolder's ImageBinder,
        // which passes the ImageView and path to Glide for a circular crop.
        if (item.isnew == 0) {
            holder.setImagePath(R.id.xinxiao,
                    object : ViewHolder.ImageBinder("") {
                        override fun loadImage(iv: ImageView, path: String) {
                            GlideApp.with(mContext).load(path)
                                    .placeholder(R.drawable.home_dyn_bt)
                                    .circleCrop()
                                    .transition(DrawableTransitionOptions().crossFade())
                                    .into(holder.getView(R.id.xinxiao))
                        }
                    })
        }

        // The marker is reset right after use so later rebinds of the same position leave the
        // indicator alone.
        if (refreshPosition == position) {
            holder.setViewVisibility(R.id.xinxiao, View.GONE)
            refreshPosition = -1
        }

        val title = item.title
        holder.setText(R.id.xiaoxi_title, title ?: "")

        // addtime holds seconds and is scaled to milliseconds, so 60 becomes 60000 before it is
        // formatted as yyyy-MM-dd HH:mm.
        val time = Tools.showTime(item.addtime.toLong() * 1000, "yyyy-MM-dd HH:mm")
        holder.setText(R.id.xiaoxi_time, time)

        val nickname = item.nickname
        holder.setText(R.id.nickname, nickname ?: "")

        // The avatar URL is built from the sender's f_uid with the middle size.
        GlideApp.with(mContext).load("http://www.app-host.example/avatar.php?uid=" + item.f_uid + "&size=middle")
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.avartar_normal_dark))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.touxiang) as ImageView)

        holder.setOnItemClickListener(object : View.OnClickListener {
            // The whole message is passed as Gson JSON next to its id, so the next screen can
            // rebuild the Xiaoxi object.
            override fun onClick(v: View) {
                    // 跳转页面
                    mContext.startActivity(Intent(mContext, XiaoxiViewActivity::class.java)
                            .putExtra("id", item.id)
                            .putExtra("xiaoxiJson", Gson().toJson(item)))

                    System.out.println("item")
                }
            })
    }

    fun refreshItem(position: Int) {
        // Takes effect only when this row is rebound through convert, which notifyItemChanged
        // triggers for this position.
        refreshPosition = position
        notifyItemChanged(position)
    }

    override fun convert(holder: ViewHolder, data: Xiaoxi, position: Int) {
        bindItem(holder, data, position)
    }

    fun setItemClickListener(mOnItemClickLitener: XiaoxiItemClickListener) {
    }

    interface XiaoxiItemClickListener {
    }
}
