/*
 * Lists articles as image-and-title rows, and a click on a row opens XingwenViewActivity for that
 * article's aid with a custom transition. All rows share one layout and one binding path, even
 * though getItemViewType gives the first, second and remaining rows different types. The view type
 * only decides which rows RecyclerView may recycle into each other.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenBean.Data
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class TushuoAdapter(context: Context, data: java.util.ArrayList<XingwenBean.Data>):
        CommonAdapter<XingwenBean.Data>(context, data, -1) {

    fun appendData(itemList : ArrayList<Data>) {
        mData.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * 替换数据
     */
    fun replaceData(dataList : ArrayList<Data>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // There is no header row here, so an empty list shows nothing and row positions match
        // mData indexes.
        return if (mData.isEmpty()) 0 else mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position === 0) firstItemType else if (position === 1) {
            secondItemType
        } else otherItemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored; every row inflates item_big_image.
        return ViewHolder(inflateView(R.layout.item_big_image, parent))
    }

    override fun convert(holder: ViewHolder, data: Data, position: Int) {
        // Reads the article straight from mData at the adapter position.
        val item: XingwenBean.Data = mData[position]
        bindItem(holder, item)
    }

    private fun inflateView(layoutId: Int, group: ViewGroup): View {
        return mInflater?.inflate(layoutId, group, false)!!
    }

    private fun bindItem(holder : ViewHolder, data : Data) {
           //加载普通item
            GlideApp.with(mContext)
                    .load(data.pic)
                    .placeholder(R.drawable.loading)
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(holder.getView(R.id.tv_newslist_photo) as ImageView)
            holder.setText(R.id.tv_newslist_title, data.title ?: "")
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // mContext must be an Activity, both for this cast and for the transition call
                    // in openArticle.
                    openArticle(mContext as Activity, holder.getView(R.id.tv_newslist_photo), data.aid)
                }
            })
    }

    private fun openArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        // Called right after startActivity so that translate_activity_in and alpha_activity_out
        // replace the default screen transition.
        activity.overridePendingTransition(R.anim.translate_activity_in, R.anim.alpha_activity_out)
    }

    companion object {
        private var firstItemType = 1
        private var secondItemType = 2
        private var otherItemType = 3
    }
}
