/*
 * Binds live-stream entries (ZhiboBean) to rows that show a rounded cover picture sized from the
 * screen width, a name, keywords and a start-to-end time range. Tapping a row forwards the view,
 * the item and its position to listener when one is set.
 */
package com.renmeto.renmeto.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.zhibo.ZhiboBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.RoundedCornersTransform
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class ZhiboListAdapter : CommonAdapter<ZhiboBean> {

    private var listener: OnItemClickListener? = null

    protected constructor() : super(null, null, 0)

    override fun convert(holder: ViewHolder, data: ZhiboBean, position: Int) {
        bindItem(holder,data,position)
    }

    private fun bindItem(holder: ViewHolder, item: ZhiboBean, position: Int) {
        // The 3dp radius is converted to pixels on every bind, and all four corners are rounded.
        val roundedCornersTransform = RoundedCornersTransform(mContext, Tools.dip2px(mContext, 3f))
        roundedCornersTransform.setNeedCorner(true, true, true, true)
        val requestOptions =
            RequestOptions().placeholder(R.drawable.ic_placeholder).transform(roundedCornersTransform)

        val picView = holder.getView<ImageView>(R.id.item_zhibolist_pic)
        //简单屏幕适配
        val layoutParams = picView.layoutParams
        // Height is a third of the screen width less 40 pixels, using integer division: on a
        // 1080-pixel screen, (1080 - 40) * 2 / 6 = 346.
        layoutParams.height = (ScreenUtil.getScreenWidth(mContext)-40) * 2 / 6
        picView.layoutParams = layoutParams

        GlideApp.with(mContext).asBitmap().load(item.pic).apply(requestOptions).into(picView)
        holder.setText(R.id.item_zhibolist_name,item.name)
        holder.setText(R.id.item_zhibolist_tv_keywords,item.keywords)
        // Both ends pass through Tools.getTime and are joined with 至 into one "start至end" string.
        holder.setText(R.id.item_zhibolist_tv_time,Tools.getTime(item.starttime)+"至"+Tools.getTime(item.endtime))

        holder.setOnItemClickListener(View.OnClickListener{
            if (listener != null){
                listener!!.onItemClick(it,item,position)
            }
        })
    }

    /**
     * item点击事件监听
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: ZhiboBean, position: Int)
    }
}
