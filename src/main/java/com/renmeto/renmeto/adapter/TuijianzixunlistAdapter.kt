/*
 * Shows a news feed whose first row is an image banner and whose remaining rows are articles, each
 * drawn in a single-image or three-image layout. Every adapter position is shifted by one:
 * getItemCount adds the banner row, getItemViewType marks position 0, and onBindViewHolder reads
 * mData[position - 1] for the rest. The banner slides come from bannerlist, which setBannerList
 * replaces without redrawing, while appendData and replaceData change the articles and refresh the
 * whole list. Row clicks go to an optional TuijianItemClickListener, and the comment icons open
 * CommentActivity directly.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.CommentActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.chongxie.BannerxInfo
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.RoundedCornersTransform
import com.renmeto.renmeto.utils.GoToUtils
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.stx.xhb.androidx.XBanner

class TuijianzixunlistAdapter(context : Context,
                              data : ArrayList<XingwenBean.Data>):
        CommonAdapter<XingwenBean.Data>(context, data, -1) {

    /**
     * Optional; while it is unset, row clicks do nothing.
     */
    private var onItemClickListener : TuijianItemClickListener? = null
    var bannerlist : ArrayList<BannerBean> = arrayListOf()

    fun appendData(itemList : ArrayList<XingwenBean.Data>) {
        // New articles go after the existing ones, and the whole list is redrawn, including the
        // banner.
        mData.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * 设置Banner数据源
     */
    fun setBannerList(bannerlist : ArrayList<BannerBean>) {
        // Stores the list only; the banner shows it the next time position 0 is bound, so callers
        // have to refresh the adapter themselves.
        this.bannerlist = bannerlist
    }

    /**
     * 替换数据
     */
    fun replaceData(dataList : ArrayList<XingwenBean.Data>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The banner row is always present, so an empty feed still has one row and five articles
        // give six rows.
        return if (mData.isEmpty()) 1 else mData.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the banner; bannerType and dataType serve just as two distinct tags.
        return if (position === 0) bannerType else dataType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType === bannerType)
            ViewHolder(inflateView(R.layout.newslist_banner, parent)) //头部banner布局
        else
            ViewHolder(inflateView(R.layout.newslist_item_big_image,parent)) //正常item
    }

    // position 0 is the banner, the items follow it (convert's item would be one place off)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) bindBannerItem(holder.getView<XBanner>(R.id.xBanner_newslist)!!)
        else bindDataItem(holder, mData[position - 1], position)
    }

    override fun convert(
            holder: ViewHolder,
            data: XingwenBean.Data, position: Int) {
        // Routes by the same view types as onBindViewHolder and also reads mData[position - 1],
        // ignoring its data argument.
        val itemViewType = getItemViewType(position)
        if (itemViewType == bannerType) {
            // banner item
            bindBannerItem(holder.getView<XBanner>(R.id.xBanner_newslist)!!)
        } else if (itemViewType == dataType) {
            // 设置数据
            val item = mData[position - 1]
            bindDataItem(holder, item, position)
        }
    }

    private fun bindBannerItem(banner : XBanner) {
        // Height is half the screen width, giving a 2:1 banner; a 1080 px wide screen gives 540
        // px.
        banner.layoutParams.height = ScreenUtil.getScreenWidth(mContext) / 2
        val list : ArrayList<BannerxInfo> = ArrayList()
        for (bean : BannerBean in bannerlist) {
            list.add(BannerxInfo(bean))
        }
        // Autoplay runs only with two or more slides; a single slide or an empty list stays still.
        banner.setAutoPlayAble(list.size > 1)
        banner.setBannerData(list)
        banner.setOnItemClickListener(object: XBanner.OnItemClickListener {
            override fun onItemClick(
                banner: XBanner,
                model: Any, view: View, position: Int
            ) {
                    // The cast holds because every model given to the banner is a BannerxInfo
                    // built above; opening the page needs mContext to be an Activity.
                    val listBean = model as BannerxInfo
                    GoToUtils.goToWebliulanqi(mContext as Activity, listBean.banner)
                }
        })

        banner.loadImage(object: XBanner.XBannerAdapter {
            override fun loadBanner(
                    banner: XBanner,
                    model: Any,
                    view: View,
                    position: Int
            ) {
                val info = model as BannerxInfo
                val imageView = view as ImageView
                // Rounds all four corners with a 10 dp radius converted to pixels for this screen.
                val transform = RoundedCornersTransform(mContext,
                        Tools.dip2px(mContext, 10f))

                transform.setNeedCorner(true, true, true, true)
                val options: RequestOptions =
                        RequestOptions().placeholder(R.drawable.loading).transform(transform)

                GlideApp.with(mContext)
                        .asBitmap()
                        .load(info.banner.pic)
                        .apply(options)
                        .into(imageView)
            }
        })
    }

    private fun bindDataItem(holder: ViewHolder, item : XingwenBean.Data, position : Int) {
        // Glide's RoundedCorners takes its radius in pixels, so these corners do not scale with
        // screen density.
        val roundedCorners : RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(6))
        // Exactly three covers selects the three-image layout, and any other count, including 0 or
        // 2, falls back to the single-image layout. Both branches set both layouts' visibility
        // because recycled rows keep whatever a previous item set.
        if(item.cover_count == 3) {
            // 三图
            holder.setViewVisibility(R.id.layout_tupian, View.GONE)
            holder.setViewVisibility(R.id.layout_santupian, View.VISIBLE)

            // 加载3张图片
            GlideApp.with(mContext).load(item.pic)
                    .apply(roundedCorners)
                    .into(holder.getView(R.id.pic))

            GlideApp.with(mContext).load(item.cover2)
                    .apply(roundedCorners)
                    .into(holder.getView(R.id.cover2))

            GlideApp.with(mContext).load(item.cover3)
                    .apply(roundedCorners)
                    .into(holder.getView(R.id.cover3))

            // 设置标题
            val title = item.title
            holder.setText(R.id.title_santupian, title ?: "")

            val timeFormat = Tools.getTime(item.dateline.toInt())
            holder.setText(R.id.dateline_santupian, timeFormat)

            holder.setText(R.id.commentcount_santupian, item.commentcount.toString())

            (holder.getView(R.id.comment_sanpic) as ImageView).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The comment screen gets the article's aid, type and pingtai as extras; the
                    // single-image branch sends the same three.
                    val intent = Intent(mContext, CommentActivity::class.java)
                    intent.putExtra("aid", item.aid)
                    intent.putExtra("type", item.type)
                    intent.putExtra("pingtai", item.pingtai)
                    mContext.startActivity(intent)
                }
            })

            holder.setText(R.id.zan_count_sanpic, item.zancount.toString())
        }else{
            // 单图
            holder.setViewVisibility(R.id.layout_tupian, View.VISIBLE)
            holder.setViewVisibility(R.id.layout_santupian, View.GONE)

            // 加载图片
            val photo = item.pic
            GlideApp.with(mContext).load(photo)
                    .apply(roundedCorners)
                    .into(holder.getView(R.id.tv_newslist_photo))

            // 设置标题
            val title = item.title
            holder.setText(R.id.tv_newslist_title, title ?: "")

            // 发布时间
            val timeFormat = Tools.getTime(item.dateline.toInt())

            (holder.getView(R.id.comment_pic) as ImageView).setOnClickListener(
                    object : View.OnClickListener{
                    override fun onClick(v: View) {
                        val intent = Intent(mContext, CommentActivity::class.java)
                        intent.putExtra("aid", item.aid)
                        intent.putExtra("type", item.type)
                        intent.putExtra("pingtai", item.pingtai)
                        mContext.startActivity(intent)
                    }
                })

            holder.setText(R.id.commentcount_pic, item.commentcount.toString())
            holder.setText(R.id.zan_count_pic, item.zancount.toString())
            holder.setText(R.id.tv_newslist_dateline, timeFormat)
        }

        // position is the adapter position, so the listener receives the article's index in mData
        // plus one because of the banner row.
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(v, item, position)
                    }
                }
        })
    }

    fun setItemClickListener(mOnItemClickLitener: TuijianItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    interface TuijianItemClickListener {
        fun onItemClick(v: View, data: XingwenBean.Data, position: Int)
    }

    /**
     * banner 翻页
     */
    fun onBannerPageChanged(position: Int) {

    }

    /**
     * 加载布局
     */
    private fun inflateView(layoutId: Int, group : ViewGroup) : View {
        // attachToRoot is false so RecyclerView attaches the row itself; the !! throws if
        // mInflater is null.
        return mInflater?.inflate(layoutId, group, false)!!
    }

    companion object {
        private var bannerType = 1
        private var dataType = 3
    }
}
