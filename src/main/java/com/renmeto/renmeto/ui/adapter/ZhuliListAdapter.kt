/*
 * Binds each Zhuli item to a row built on CommonAdapter, filling position, name, mobile and zhuli
 * count, and choosing background and button label from the item's prize, jlxs and isend fields.
 * appendData and replaceData rebind every row, while highlightItem changes one item and rebinds
 * only its row. Button taps go to the listener set through setOnItemClickListener, and whole-row
 * taps go to ItemClickPrinter.
 */
package com.renmeto.renmeto.ui.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.event.Zhuli
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class ZhuliListAdapter(context: Context, dataList: ArrayList<Zhuli>, layoutId: Int) : CommonAdapter<Zhuli>(context, dataList, layoutId) {
    /**
     * Receives taps on the 加油 button; a tap is dropped while this is still null.
     */
    private var onItemClickListener: OnItemClickListener ?=null
    private var highlightPending = false
    private var highlightValue = 0

    interface OnItemClickListener{
        fun onItemClick(view: View, data:Zhuli, position:Int)
    }

    fun setOnItemClickListener(onItemClickListener:OnItemClickListener){
        this.onItemClickListener=onItemClickListener
    }

    fun appendData(dataList: ArrayList<Zhuli>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    fun replaceData(dataList: ArrayList<Zhuli>) {
        // The old list is emptied before the adapter switches to the passed list object itself, so
        // later appendData calls grow that same list.
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    // The row's own item takes the new value: the next bind after notifyItemChanged need not be this row's
    fun highlightItem(value: Int, position: Int) {
        mData[position].zhuli = value
        notifyItemChanged(position)
    }

    override fun convert(holder: ViewHolder, data: Zhuli, position: Int) {
        bindItemView(holder,data,position)
    }
    private fun bindItemView(holder: ViewHolder, data: Zhuli, position: Int) {
         // Only the first row shows the header block.
         if (position==0){
             holder.setViewVisibility(R.id.ll_item_header, View.VISIBLE)
         }else{
             holder.setViewVisibility(R.id.ll_item_header, View.GONE)
         }
        // Rows are numbered from 1, so position 0 displays 1.
        val positionAdapter=position+1
        holder.setText(R.id.tv_pos, positionAdapter.toString())
        holder.setText(R.id.tv_name, data.name ?:"")
        holder.setText(R.id.tv_mobile, data.mobile?:"")
        holder.setText(R.id.tv_zhuli, java.lang.String.valueOf(data.zhuli))
        // Rows before the item's prize index are tinted: with prize 3, positions 0 to 2 get the
        // background, and every other row clears it to 0 so a recycled view does not keep it.
        if (data.prize>position){
            holder.getView<LinearLayout>(R.id.ll_item).setBackgroundResource(R.color.zhulibackground)
        }else{
            holder.getView<LinearLayout>(R.id.ll_item).setBackgroundResource(0)
        }
        if (data.jlxs==1){
            holder.setViewVisibility(R.id.tv_zhuli, View.VISIBLE)
        }else{
            holder.setViewVisibility(R.id.tv_zhuli, View.GONE)
        }
        if (data.isend==0){
            if (data.jlxs==3){
                // This range reaches one row further than the tint: with prize 3, positions 0 to 3
                // read 选中 and later rows read 结束.
                if (data.prize+1>position){
                    holder.setText(R.id.btn_jiayou, "选中")
                }else{
                    holder.setText(R.id.btn_jiayou, "结束")
                }
            }else{
                holder.setText(R.id.btn_jiayou, "结束")
            }

        }else{
            if (data.jlxs==1){
                holder.setText(R.id.btn_jiayou, "加油")
                // The click handler captures this bind's data and position, and checks for a
                // registered listener only when the tap happens.
                holder.getView<Button>(R.id.btn_jiayou).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        if (onItemClickListener!=null){
                            onItemClickListener!!.onItemClick(view,data,position)
                        }
                    }

                })
            }else{
                holder.setText(R.id.btn_jiayou, "待选")
            }
        }

        if (highlightPending) {
            holder.setText(R.id.tv_zhuli,
                highlightValue.toString())
            highlightPending = false
        }
        holder.setOnItemClickListener (ItemClickPrinter)
    }
}
