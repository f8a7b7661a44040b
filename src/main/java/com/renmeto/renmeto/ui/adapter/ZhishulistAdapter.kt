/*
 * Binds a ranked keyword list. Each row shows a 1-based rank, a keyword and its search index. The
 * first three rows get their own rank-badge backgrounds, and all other rows share a default one.
 * Clicks go to the listener set by setItemClickListener, if there is one. addItems appends more
 * entries and redraws the whole list.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.mvp.model.bean.ZhishuBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

/**
 *  指数
 */
class ZhishulistAdapter(context: Context, dataList: ArrayList<ZhishuBean>, layoutId: Int) : CommonAdapter<ZhishuBean>(context, dataList, layoutId) {
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Reassigned on every convert; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var app: MyApplication;

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    override fun convert(holder: ViewHolder, data: ZhishuBean, position: Int) {
        // The cast requires the application class to be MyApplication.
        app = mContext.applicationContext as MyApplication
        bindItem(holder, data, position)
    }

    private fun bindItem(holder: ViewHolder, item: ZhishuBean, position: Int) {
        // Converts the 0-based position to a displayed rank, so position 0 shows "1".
        holder.setText(R.id.tv_xuhao,""+(position+1))
        val tv_xuhao = holder.getView(R.id.tv_xuhao) as TextView
        // Positions 0, 1 and 2 each get a distinct badge, and every branch sets a background, so a
        // recycled view never keeps a top-three badge at a lower rank.
        if(position==0){
            tv_xuhao.setBackgroundResource(R.drawable.btn_radius_tuijian1_border_bg)
        }else if(position==1){
            tv_xuhao.setBackgroundResource(R.drawable.btn_radius_tuijian2_border_bg)
        }else if(position==2){
            tv_xuhao.setBackgroundResource(R.drawable.btn_radius_tuijian3_border_bg)
        }else{
            tv_xuhao.setBackgroundResource(R.drawable.btn_radius_tuijian_border_bg)
        }
        holder.setText(R.id.tv_keyword,item.keyword)
        // The index value is appended directly after the label text.
        holder.setText(R.id.tv_zhishu,"搜索指数："+item.zhishu)
        holder.setOnItemClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                // The listener is read after the null check, and the click is ignored when none is
                // set.
                onItemClickListener!!.onItemClick(it, item, position)
            }
        })
    }

    fun addItems(dataList: ArrayList<ZhishuBean>) {
        mData.addAll(dataList)
        this.notifyDataSetChanged()
    }

    /**
     * 自定义接口，用于实现回调
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: ZhishuBean?, position: Int)
    }
}
