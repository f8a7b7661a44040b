/*
 * Shows live-stream entries beneath a single banner carousel. Adapter position 0 is always the
 * banner row, and positions 1 and up map to mData at position - 1. getItemCount adds one row for
 * the banner, getItemViewType picks the banner or item type from the position, onCreateViewHolder
 * inflates the matching layout, and convert branches on that type. bannerlist is lateinit and read
 * when the banner row binds, so it must be assigned before then.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zhibo.ZhiboBean
import com.renmeto.renmeto.chongxie.BannerxInfo
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.RoundedCornersTransform
import com.renmeto.renmeto.utils.GoToUtils
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.stx.xhb.androidx.XBanner

class ZhibolistBannerAdapter : CommonAdapter<ZhiboBean> {

    /**
     * Read only when the banner row binds; each entry is wrapped in a BannerxInfo for the
     * carousel.
     */
    lateinit var bannerlist:ArrayList<BannerBean>

    private var listener: OnItemClickListener? = null

    protected constructor() : super(null, null, 0)

    override fun getItemCount(): Int {
        // The extra row is the banner, so an empty list still yields one row and three items yield
        // four rows.
        return if (mData.isEmpty()) 1 else mData.size + 1
    }

    // position 0 is the banner, the items follow it: convert reads its item at position - 1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // maxOf maps position 0 to index 0, so the banner row receives mData[0], which convert
        // ignores for the banner type; position 3 reads mData[2].
        convert(holder, mData[maxOf(position - 1, 0)], position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) bannerType else itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = if (viewType == bannerType) ViewHolder(
            createItemView(
                R.layout.item_zhibolist_top,
                parent
            )
        ) else ViewHolder(createItemView(R.layout.item_zhibolist, parent))
        return holder
    }

    override fun convert(holder: ViewHolder, data: ZhiboBean, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == bannerType) {
            val banner = holder.getView<XBanner>(R.id.item_zhibolist_top_xbanner)!!
            // Banner height is three sevenths of the screen width less 20 pixels: on a 1080-pixel
            // screen, (1080 - 20) * 3 / 7 = 454.
            banner.layoutParams.height=(ScreenUtil.getScreenWidth(mContext)-20) * 3 / 7
            val list = ArrayList<BannerxInfo>()
            for (banner in bannerlist) {
                list.add(BannerxInfo(banner))
            }
            // Auto-play runs only with at least two banners, so a single banner stays still.
            banner.setAutoPlayAble(list.size > 1)
            banner.setBannerData(list)
            // A tap hands the tapped BannerBean to GoToUtils.goToWebliulanqi, and the cast
            // requires mContext to be an Activity.
            banner.setOnItemClickListener { _, model, _, _ ->
                val banner=(model as BannerxInfo).banner
                GoToUtils.goToWebliulanqi(mContext as Activity,banner)
            }
            // XBanner calls this for each page; only the banner's pic is loaded, with all four
            // corners rounded at 10dp.
            banner.loadImage { _, model, itemView, _ ->
                //XBanner的加载图片方法
                val itemModel = model as BannerxInfo
                val imageView = itemView as ImageView

                val roundedCornersTransform = RoundedCornersTransform(mContext, Tools.dip2px(mContext, 10f))
                roundedCornersTransform.setNeedCorner(true, true, true, true)
                val requestOptions = RequestOptions().placeholder(R.drawable.ic_placeholder)
                    .transform(roundedCornersTransform)
                GlideApp.with(mContext).asBitmap().load(itemModel.banner.pic).apply(requestOptions)
                    .into(imageView)
            }
        } else if (itemViewType == itemType) {
            // Item rows sit one past their data index because the banner occupies position 0.
            val item = mData[(position - 1)]
            bindItem(holder, item, position)
        }
    }

    private fun bindItem(holder: ViewHolder, item: ZhiboBean, position: Int) {
        val roundedCornersTransform = RoundedCornersTransform(mContext, Tools.dip2px(mContext, 6f))
        // Only the first two corners passed to setNeedCorner are rounded here, with a 6dp radius.
        roundedCornersTransform.setNeedCorner(true, true, false, false)
        val requestOptions =
            RequestOptions().placeholder(R.drawable.ic_placeholder).transform(roundedCornersTransform)

        val picView = holder.getView<ImageView>(R.id.item_zhibolist_pic)
        //简单屏幕适配
        val layoutParams = picView.layoutParams
        layoutParams.height = (ScreenUtil.getScreenWidth(mContext)-40) * 2 / 6
        picView.layoutParams = layoutParams

        GlideApp.with(mContext).asBitmap().load(item.pic).apply(requestOptions).into(picView)
        holder.setText(R.id.item_zhibolist_name,item.name)
        holder.setText(R.id.item_zhibolist_tv_view,item.view.toString())
        holder.setText(R.id.item_zhibolist_tv_zan,item.zan.toString())
        holder.setText(R.id.item_zhibolist_tv_keywords,item.keywords)
        holder.setText(R.id.item_zhibolist_tv_time,Tools.getTime(item.starttime)+"至"+Tools.getTime(item.endtime))

        holder.setOnItemClickListener(View.OnClickListener{
            if (listener != null){
                listener!!.onItemClick(it,item,position)
            }
        })

    }

    /**
     * 创建布局
     */
    private fun createItemView(layoutId: Int, parent: ViewGroup?): View {
        // attachToRoot is false so the RecyclerView attaches the row itself; the !! makes a null
        // inflater throw here.
        return mInflater?.inflate(layoutId, parent, false)!!
    }

    /**
     * item点击事件监听
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: ZhiboBean, position: Int)
    }

    companion object {

        /**
         * These type values live in the companion object, so all instances share them, and
         * onCreateViewHolder and convert both compare against them.
         */
        private var bannerType = 1

        private var itemType = 3
    }
}
