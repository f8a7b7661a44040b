package com.renmeto.renmeto.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.view.recyclerview.ViewHolder

/**
 * 通用 RecyclerView 适配器：一种条目布局，子类只需绑定数据
 */
abstract class CommonAdapter<T>(var mContext: Context, var mData: ArrayList<T>, private var mLayoutId: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    protected var mInflater: LayoutInflater? = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mInflater!!.inflate(mLayoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
