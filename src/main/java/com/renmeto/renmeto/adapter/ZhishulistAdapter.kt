/*
 * Shows a ranked list of keywords with their zhishu values. Each row has a rank number taken from
 * its adapter position and a progress bar scaled against the first entry in the list.
 */
package com.renmeto.renmeto.adapter

import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.zhishu.ZhishuBean

class ZhishulistAdapter : BaseQuickAdapter<ZhishuBean, BaseViewHolder> {
    fun setData(dataList: ArrayList<ZhishuBean>) {
        this.mData.clear()
        this.mData = dataList
        notifyDataSetChanged()
    }

    /***
     * 构造方法
     *
     * @param layoutResId 布局文件
     * @param data        数据集合
     */
    constructor(layoutResId: Int, data: ArrayList<ZhishuBean>?) : super(
        layoutResId,
        data
    )

    override fun convert(holder: BaseViewHolder?, item: ZhishuBean?) {
        // The rank text is the adapter position itself, so the row at position 1 is labelled 1.
        val position = holder!!.adapterPosition
        val app = mContext.applicationContext as MyApplication

        holder.setText(R.id.zhishu_item_num,position.toString())
        val numView = holder.getView<TextView>(R.id.zhishu_item_num)
        // Positions 1, 2 and 3 each get their own background, and every other position shares a
        // fourth.
        if (position == 1) {
            numView.setBackgroundResource(R.drawable.ic_zhishu_shouxuan_jiangbadiyi)
        } else if (position == 2) {
            numView.setBackgroundResource(R.drawable.ic_zhishu_shouxuan_jiangbadier)
        } else if (position == 3) {
            numView.setBackgroundResource(R.drawable.ic_zhishu_shouxuan_jiangbadisan)
        } else {
            numView.setBackgroundResource(R.drawable.ic_zhishu_shouxuan_jiangbadisi)
        }
        holder.setText(R.id.zhishu_item_name,item!!.keyword)
        holder.setText(R.id.zhishu_item_num_right,item.zhishu.toString())
        val zhishuprogressBar = holder.getView<ProgressBar>(R.id.pb_zhishu)
        // Every bar's maximum is the first entry's zhishu, so each bar is relative to that entry:
        // with a first value of 200, an item of 50 fills a quarter of its bar.
        zhishuprogressBar.max = mData.get(0).zhishu
        val zhishuprogressBar_null = holder.getView<ProgressBar>(R.id.pb_zhishu)
        zhishuprogressBar_null.progress = item.zhishu

    }
}
