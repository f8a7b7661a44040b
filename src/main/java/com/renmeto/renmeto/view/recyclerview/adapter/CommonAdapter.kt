/*
 * Adapts an ArrayList to a RecyclerView: item count and binding read mData directly, and convert,
 * written by subclasses, fills each row. With an ItemLayoutProvider, each item's layout id becomes
 * its view type, and onCreateViewHolder inflates that id.
 */
package com.renmeto.renmeto.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renmeto.renmeto.view.recyclerview.ItemLayoutProvider
import com.renmeto.renmeto.view.recyclerview.ViewHolder

/**
 * RecyclerView adapter over a list: one row layout (or one per item through an
 * ItemLayoutProvider); subclasses fill each row in convert.
 */
abstract class CommonAdapter<T>(var mContext: Context, var mData: ArrayList<T>, private var mLayoutId: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    protected var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var layoutProvider: ItemLayoutProvider<T>? = null

    /**
     * The -1 is never inflated, because onCreateViewHolder replaces mLayoutId with the view type
     * whenever a provider is set.
     */
    constructor(context: Context, data: ArrayList<T>, layoutProvider: ItemLayoutProvider<T>) : this(context, data, -1) {
        this.layoutProvider = layoutProvider
    }

    /**
     * Without a provider, the base type 0 is returned for every row, so a single holder type built
     * from mLayoutId serves all rows.
     */
    override fun getItemViewType(position: Int): Int =
        layoutProvider?.getLayoutId(mData[position], position) ?: super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (layoutProvider != null) mLayoutId = viewType
        return ViewHolder(inflateView(mLayoutId, parent))
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup): View = mInflater.inflate(layoutId, parent, false)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder, mData[position], position)
    }

    protected abstract fun convert(holder: ViewHolder, data: T, position: Int)

    override fun getItemCount(): Int = mData.size
}
