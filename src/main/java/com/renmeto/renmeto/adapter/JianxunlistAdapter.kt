/*
 * Binds news items into list rows showing the title, formatted time, comment count and summary,
 * with two icon actions. Tapping the comment icon opens CommentActivity with the item's aid, type
 * and pingtai as extras. Tapping the share icon passes the row view, the item and the current
 * position to an optional OnShareItemClickListener set from outside. refreshData swaps the whole
 * backing list and redraws every row.
 */
package com.renmeto.renmeto.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.CommentActivity
import com.renmeto.renmeto.bean.zixun.XingwenBean.Data
import com.renmeto.renmeto.utils.Tools

class JianxunlistAdapter(layoutResId: Int, data: ArrayList<Data>) :
    BaseQuickAdapter<Data, BaseViewHolder>(layoutResId, data) {
    /**
     * Null until setOnShareItemClickListener is called; share taps do nothing while it stays null.
     */
    private var listener: OnShareItemClickListener? = null

    fun setOnShareItemClickListener(mOnShareItemClickLitener: OnShareItemClickListener) {
        listener = mOnShareItemClickLitener
    }

    fun refreshData(dataList: ArrayList<Data>) {
        // Clearing before the swap empties the list object held until now, so a caller still
        // holding that list sees it emptied too.
        this.mData.clear()
        this.mData = dataList
        notifyDataSetChanged()
    }

    interface OnShareItemClickListener {
        fun onItemClick(view: View, data: Data, position: Int)
    }

    override fun convert(holder: BaseViewHolder, item: Data?) {
        val appData = mContext.applicationContext as MyApplication
        if (item != null) {
            val title:String = item.title ?: ""
            holder.setText(R.id.title,title)
            var dateline = item.dateline.toInt()
            val time = Tools.getTime(dateline)
            holder.setText(R.id.share_num,item.commentcount.toString())
            holder.setText(R.id.time,time)
            holder.setText(R.id.summary,item.summary)
            val commentView = holder.getView<ImageView>(R.id.commentView)
            commentView.setOnClickListener(View.OnClickListener {
                var intent = Intent(mContext, CommentActivity::class.java)
                intent.putExtra("aid",item.aid)
                intent.putExtra("type",item.type)
                intent.putExtra("pingtai",item.pingtai)
                mContext.startActivity(intent)

            })
           holder.getView<ImageView>(R.id.img_share).setOnClickListener(View.OnClickListener {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // position rather than its position at bind time.
                listener?.onItemClick(it,item,holder.adapterPosition)
           })
        }
    }

}
