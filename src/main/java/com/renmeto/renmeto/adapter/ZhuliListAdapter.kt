/*
 * Binds a ranking of Zhuli entries. Each row shows a rank, a name, a mobile number and a zhuli
 * amount, a highlighted background for rows within the prize count, and an action button whose
 * label and click depend on isend and jlxs. Callers fill the list through addData or repleaceData
 * and can change one amount with updateItemValue. Button taps in the 加油 state go to the listener
 * set by setOnItemClickListener.
 */
package com.renmeto.renmeto.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class ZhuliListAdapter : CommonAdapter<Zhuli> {

    private var listener: OnItemClickListener? = null

    constructor(context: Context, dataList: ArrayList<Zhuli>, layoutId: Int) : super(context,
        dataList,
        layoutId
    )

    fun addData(dataList: ArrayList<Zhuli>){
        mData.addAll(dataList)
        this.notifyDataSetChanged()
    }

    fun repleaceData(dataList: ArrayList<Zhuli>){
        mData.clear()
        addData(dataList)
        this.notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: Zhuli, position: Int) {
        bindItem(holder,data,position)
    }

    private fun bindItem(holder: ViewHolder, item: Zhuli, position: Int) {

        // The top view shows only above the first row.
        if (position==0){
            holder.setViewVisibility(R.id.item_zhuli_topview,View.VISIBLE)
        }else{
            holder.setViewVisibility(R.id.item_zhuli_topview,View.GONE)
        }

        // The rank is one-based, so position 0 reads 1.
        holder.setText(R.id.item_paiming,(position+1).toString())
        holder.setText(R.id.item_name,item.name ?: "")
        holder.setText(R.id.item_mobile,item.mobile ?: "")
        holder.setText(R.id.item_jinemoney,item.zhuli.toString() ?: "0")

        // Rows whose zero-based position is below item.prize get the highlight: with prize 3, that
        // is positions 0, 1 and 2.
        if (item.prize>position){
            holder.getView<LinearLayout>(R.id.item_zhuli_layout).setBackgroundResource(R.color.colorZhuliItemBack2)
        }else{
            holder.getView<LinearLayout>(R.id.item_zhuli_layout).setBackgroundResource(0)
        }

        if (item.jlxs==1){
            holder.setViewVisibility(R.id.item_jinemoney,View.VISIBLE)
        }else{
            holder.setViewVisibility(R.id.item_jinemoney,View.GONE)
        }

        // The click is cleared first because a recycled row keeps the listener of the row it last
        // showed; only the 加油 branch sets a new one.
        holder.getView<Button>(R.id.item_position).setOnClickListener(null)
        // With isend 0 and jlxs 3, rows up to and including position prize read 选中 (with prize 3,
        // positions 0 to 3), and all other rows read 结束.
        if (item.isend==0){
            if (item.jlxs==3){
                if (item.prize+1>position) {
                    holder.setText(R.id.item_position, "选中")
                }else{
                    holder.setText(R.id.item_position, "结束")
                }
            }else{
                holder.setText(R.id.item_position, "结束")
            }
        }else{
            if (item.jlxs==1) {
                holder.setText(R.id.item_position, "加油")
                holder.getView<Button>(R.id.item_position).setOnClickListener {
                    //添加点击事件
                    if (listener != null) {
                        listener!!.onItemClick(it,item,position)
                    }
                }
            }else{
                holder.setText(R.id.item_position, "待选")
            }
        }

        holder.setOnItemClickListener(View.OnClickListener {
            println("item")
        })
    }

    fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.listener = mOnItemClickLitener
    }


    interface OnItemClickListener {
        fun onItemClick(view:View,bean: Zhuli, position:Int)
    }

    /**
     * 在指定位置更新List集合元素
     *
     * @param itemValue 元素值
     * @param position  指定位置
     */
    fun updateItemValue(itemValue: Int, position: Int) {
        // 写入该条目本身：重绑时先绑到的未必是这一行
        mData[position].zhuli = itemValue
        // Only this one row is rebound. position must be a valid index into mData, or the
        // assignment above throws.
        this.notifyItemChanged(position)

    }
}
