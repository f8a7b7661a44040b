/*
 * Lists events with a picture, a title, a city and a date span. Tapping a row opens
 * EventDetailActivity for that event and then also tells an optional listener set by the owner.
 * replaceItems swaps the list and addItems extends it, and each is followed by a full redraw.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.ui.activity.EventDetailActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class EventListAdapter(context: Context, dataList: ArrayList<EventBean>, layoutId: Int)
    : CommonAdapter<EventBean>(context, dataList, layoutId) {

    interface OnItemClickListener {
        fun onItemClick(view: View, bean: EventBean, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        itemClickListener = mOnItemClickLitener
    }

    fun replaceItems(dataList: ArrayList<EventBean>) {
        mData.clear()
        // From here mData is the caller's own list object, so addItems later appends into that
        // same list.
        mData = dataList
        notifyDataSetChanged()
    }

    fun addItems(dataList: ArrayList<EventBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: EventBean, position: Int) {
        bindItem(holder, data, position)
    }

    private fun bindItem(holder: ViewHolder, item: EventBean, position: Int) {
        val feed = item.pic
        GlideApp.with(mContext)
                .load(feed)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.img))

        val title = item.title
        holder.setText(R.id.tv_title, title)

        holder.setText(R.id.tv_address, item.city)
        // The start date and the join-end date are each formatted by Tools.getTime and joined by
        // "至"; if they format as A and B, the row reads "A至B".
        val dateRange = Tools.getTime(item.start_date) + "至" + Tools.getTime(item.joinend_date)
        holder.setText(R.id.tv_date, dateRange)
        // The detail screen starts first, then the listener fires with the row view and the
        // position from this bind; the adapter's context must be an Activity or the cast throws.
        holder.setOnItemClickListener(View.OnClickListener { view->
            startDetailActivity(
                mContext as Activity,
                holder.getView<View>(R.id.img),
                item
            )
            itemClickListener?.onItemClick(view, item,position)

        })
    }

    private fun startDetailActivity(
            activity: Activity,
            view: View,
            bean: EventBean
                                   ) {
        val intent = Intent(activity, EventDetailActivity::class.java)
        // The whole bean travels in the intent under the event key, so the detail screen reads it
        // back from its extras.
        intent.putExtra(IntentKeys.ExtraKeys.eventKey(), bean)
        activity.startActivity(intent)
        // Called right after startActivity so these custom enter and exit animations replace the
        // default transition.
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

}
