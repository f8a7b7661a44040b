/*
 * Binds message-notice rows showing an unread red dot, a title, a formatted time and a type name.
 * Clicking a row opens XiaoxiViewActivity with the item's id and the whole item as JSON. addItems
 * appends, and replaceItems swaps in a new list. markItemRead sets a one-shot flag and requests a
 * rebind, and that bind consumes the flag to hide the dot.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi
import com.renmeto.renmeto.ui.activity.XiaoxiViewActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.google.gson.Gson

/**
 *  消息提示
 */
class XiaoxiListAdapter(context: Context, dataList: ArrayList<Xiaoxi>, layoutId: Int) : CommonAdapter<Xiaoxi>(context, dataList, layoutId) {
    private var onItemClickListener: XiaoxiListAdapter.OnItemClickListener? = null

    /**
     * 是否隐藏小红点
     */
    private var hideBadgeOnBind = false

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    override fun convert(holder: ViewHolder, data: Xiaoxi, position: Int) {
        bindItem(holder, data, position)
    }

    private fun bindItem(holder: ViewHolder, xiaoxi: Xiaoxi, position: Int) {
        if(xiaoxi.isnew==0) {
            // Only rows whose isnew is 0 load the dot image: the hongdian drawable as placeholder,
            // circle-cropped, with a cross-fade.
            holder.setImagePath(R.id.img, object : ViewHolder.ImageBinder("") {
                override fun loadImage(iv: ImageView, path: String) {
                    GlideApp.with(mContext).load(path).placeholder(R.drawable.hongdian).circleCrop().transition(DrawableTransitionOptions().crossFade()).into(holder.getView(R.id.img) as ImageView)
                }
            })
        }
        // markItemRead sets this flag and requests a rebind, and the next bind hides the badge.
        // The flag is cleared afterwards to stop later binds from hiding badges too.
        if (hideBadgeOnBind) {
            holder.setViewVisibility(R.id.img, View.GONE)
            hideBadgeOnBind = false
        }
        holder.setText(R.id.tv_title, xiaoxi.title?:"")
        // addtime is multiplied by 1000 before formatting, so it is read as seconds and turned
        // into milliseconds; 1 becomes 1000.
        holder.setText(R.id.tv_time, Tools.getDatetimeToString(xiaoxi.addtime.toLong()*1000))
        holder.setText(R.id.tv_xiaoxileibie, xiaoxi.typename?:"")
        holder.setOnItemClickListener(View.OnClickListener {

            // The item is serialized with Gson so the detail screen gets the full record along
            // with its id.
            mContext.startActivity(Intent(mContext, XiaoxiViewActivity::class.java).putExtra("id",xiaoxi.id)
                .putExtra("xiaoxiJson", Gson().toJson(xiaoxi)))
            println("item")
        })

    }

    /**
     * 加载更多
     */
    fun addItems(dataList: ArrayList<Xiaoxi>) {
        // Appends to the current backing list and redraws every row.
        mData.addAll(dataList)
        this.notifyDataSetChanged()
    }

    /**
     * 刷新
     */
    fun replaceItems(dataList: ArrayList<Xiaoxi>) {
        // The old list is emptied, then the caller's list becomes the backing store, so later
        // addItems calls append to the caller's object.
        mData.clear()
        mData = dataList
        this.notifyDataSetChanged()
    }

    /**
     * 刷新
     */
    fun markItemRead(position: Int) {
        // The flag must be set before notifyItemChanged so that the rebind it triggers sees it.
        hideBadgeOnBind = true
        notifyItemChanged(position)
    }

    /**
     * Has no methods; setItemClickListener only stores an instance of it.
     */
    interface OnItemClickListener {

    }
}
