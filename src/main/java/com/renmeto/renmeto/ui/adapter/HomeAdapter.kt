/*
 * Feeds a RecyclerView home list with a fixed banner row at position 0, a category row at position
 * 1, and one news item per entry of mData after that, so a row's adapter position is its data
 * index plus two. Banner pages come from bannerlist, which setBannerData must fill before the
 * first row binds, and feed items come from replaceData and appendData, both of which redraw the
 * whole list. Binding picks the layout by view type, loads images with Glide and turns taps into
 * activity launches. Article taps and "zixun" banners open XingwenViewActivity by id, while other
 * banners open WebLiuLanActivity with the link and its text fields. The context must be an
 * Activity because the click paths cast it.
 */
package com.renmeto.renmeto.ui.adapter

import io.reactivex.functions.Consumer
import io.reactivex.Observable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.ui.activity.DuanshipinActivity
import com.renmeto.renmeto.ui.activity.EventActivity
import com.renmeto.renmeto.ui.activity.ReBangActivity
import com.renmeto.renmeto.ui.activity.ShequActivity
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

/**
 * Passes -1 as the layout id because onCreateViewHolder picks a layout per view type instead of
 * one shared layout.
 */
class HomeAdapter(context: Context, data: ArrayList<XingwenBean.Data>) :
    CommonAdapter<XingwenBean.Data>(context, data, -1) {

    companion object {
        private val typeBanner = 1//轮播栏
        private val typeHeader = 2//轮播下方的分类栏
        private val typeContent = 3//具体的每一条资讯
    }

    /**
     * Any type other than banner or header falls through to the content layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == typeBanner) {
            ViewHolder(inflateView(R.layout.item_home_banner, parent))
        } else if (viewType == typeHeader) {
            ViewHolder(inflateView(R.layout.item_home_header, parent))
        } else {
            ViewHolder(inflateView(R.layout.item_home_content, parent))
        }
    }

    private var headerCount = 0

    fun setHeaderCount(count: Int) {
        headerCount = count + 1 //包含了banner
    }

    /**
     * lateinit, so binding the banner row before setBannerData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerlist: ArrayList<BannerBean>

    fun setBannerData(banners: ArrayList<BannerBean>) {
        bannerlist = banners
    }

    /**
     * Keeps the caller's list instance instead of copying it, so later edits to that list reach
     * the adapter once it is notified.
     */
    fun replaceData(dataList: ArrayList<XingwenBean.Data>) {
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    /**
     * Appends to the end and redraws every row, banner and header included, instead of notifying
     * only the inserted range.
     */
    fun appendData(itemList: ArrayList<XingwenBean.Data>) {
        mData.let {
            it.addAll(itemList)
            notifyDataSetChanged()
        }
    }


    /**
     * Type depends only on position, not on data: with 10 items, positions 0 and 1 are banner and
     * header, and positions 2 to 11 are content.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {//banner
            typeBanner
        } else if (position == 1) {//轮播下方的分类栏
            typeHeader
        } else {
            typeContent
        }
    }

    /**
     * The two extra rows are the banner and the header, so an empty mData still shows both.
     */
    override fun getItemCount(): Int {
        return mData.size + 2
    }


    override fun bindItem(holder: ViewHolder, data: XingwenBean.Data, position: Int) {
        val itemViewType = getItemViewType(position)
        // The four category shortcuts are looked up in the banner row's view and wired here, since
        // the header branch binds nothing.
        if (itemViewType == typeBanner) {
            //活动
            holder.getView<LinearLayout>(R.id.ll_huodong).setOnClickListener {
                mContext.startActivity(Intent(mContext, EventActivity::class.java))
            }
            //短视频
            holder.getView<LinearLayout>(R.id.ll_duanshipin).setOnClickListener {
                mContext.startActivity(Intent(mContext, DuanshipinActivity::class.java))
            }
            /**
             * 热榜
             */
            holder.getView<LinearLayout>(R.id.ll_rebang).setOnClickListener {
                val intent = Intent(mContext, ReBangActivity::class.java)
                mContext.startActivity(intent)
            }
            /**
             * 社区
             */
            holder.getView<LinearLayout>(R.id.ll_shequ).setOnClickListener {
                ToastUtils.showToast(mContext, "社区")
                mContext.startActivity(Intent(mContext, ShequActivity::class.java))
            }


            //banner的图片
            val pics = ArrayList<String>()
            val titles = ArrayList<String>()
            // Runs synchronously, so pics and titles are filled in bannerlist order before
            // setData. Index i in both lists matches bannerlist[i], and null fields become empty
            // entries to keep that alignment.
            Observable.fromIterable(bannerlist)
                .subscribe(object : Consumer<BannerBean> {
                    override fun accept(t: BannerBean) {
                        pics.add(t.pic ?: "")
                        titles.add(t.title ?: "")
                    }
                })


            // 设置图片加载器
            holder.getView<BGABanner>(R.id.banner).setAutoPlayAble(pics.size > 1)
            // Pages are built from the two aligned lists, and the autoplay flag set just before is
            // on only when there is more than one picture.
            holder.getView<BGABanner>(R.id.banner).setData(pics, titles)
            holder.getView<BGABanner>(R.id.banner).setAdapter(object : BGABanner.Adapter<ImageView, String> {
                override fun fillBannerItem(banner: BGABanner, itemView: ImageView, model: String?, position: Int) {
                    loadBanner(banner, itemView, model, position)
                }
            })

            holder.getView<BGABanner>(R.id.banner)
                .setDelegate(object : BGABanner.Delegate<ImageView, String> {
                    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
                        // The page position indexes bannerlist directly and relies on the
                        // alignment built above.
                        val bean = bannerlist[position]
                        // mContext must be an Activity or this cast throws ClassCastException, and
                        // itemView is asserted non-null.
                        openBanner(mContext as Activity, itemView!!, bean)
                    }
                })
        }
        else if (itemViewType == typeHeader) {
            println("header:$position")
        }
        else if (itemViewType == typeContent) {
            //大条目，普通条目
            val item = mData.get(position - 2)
            bindFeedItem(holder, item)
        }
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup?): View {
        // Throws if the inherited inflater is null. attachToRoot is false, so RecyclerView adds
        // the view itself.
        return mInflater?.inflate(layoutId, parent, false)!!
    }

    private fun loadBanner(banner: BGABanner, itemView: ImageView, model: String?, position: Int) {
        GlideApp.with(mContext)
            .load(model)
            .transition(DrawableTransitionOptions().crossFade())//渐变
            .placeholder(R.drawable.placeholder_banner)
            .into(itemView)
    }

    private fun bindFeedItem(holder: ViewHolder, bean: XingwenBean.Data) {
        // Exactly three covers selects the three-image layout, and any other count, including 0 or
        // 1, uses the single-image layout.
        if (bean.cover_count == 3) {
            // Both containers are set on every bind because recycled holders keep the visibility
            // from their previous item.
            holder.setViewVisibility(R.id.ll_item_1, View.GONE)
            holder.setViewVisibility(R.id.ll_item_2, View.VISIBLE)

            GlideApp.with(mContext).load(bean.pic)
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())//渐变
                .into(holder.getView<ImageView>(R.id.iv_zixun_cover1))
            GlideApp.with(mContext).load(bean.cover2)
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())//渐变
                .into(holder.getView<ImageView>(R.id.iv_zixun_cover2))
            GlideApp.with(mContext).load(bean.cover3)
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())//渐变
                .into(holder.getView<ImageView>(R.id.iv_zixun_cover3))

            holder.setText(R.id.tv_zixun_title_2, bean.title?:"")
            // dateline must be non-null, or the !! throws NullPointerException.
            holder.setText(R.id.tv_zixun_time_2, Tools.getTime(bean?.dateline!!.toInt()))
        }
        else {
            holder.setViewVisibility(R.id.ll_item_1, View.VISIBLE)
            holder.setViewVisibility(R.id.ll_item_2, View.GONE)

            GlideApp.with(mContext).load(bean.pic)
                .placeholder(R.drawable.placeholder_banner)
                .transition(DrawableTransitionOptions().crossFade())//渐变
                .into(holder.getView<ImageView>(R.id.iv_cover_feed))
            holder.setText(R.id.tv_title, bean.title?:"")
            holder.setText(R.id.tv_date, Tools.getTime(bean?.dateline!!.toInt()))
        }
        // Tapping anywhere on the item opens the article by aid, and the same cover view is passed
        // in both layouts.
        holder.setOnItemClickListener(View.OnClickListener {
            openArticle(mContext as Activity, holder.getView<ImageView>(R.id.iv_cover_feed), bean.aid)
        })
    }

    /**
     * 打开资讯文档
     */
    private fun openArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        // Swaps the default transition for the app's enter and exit animations, and it must follow
        // startActivity.
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    /**
     *  打开轮播
     */
    private fun openBanner(activity: Activity, view: View, bean: BannerBean) {
        println(bean)
        // For "zixun" banners murl holds the article id, and toLong throws NumberFormatException
        // if it is not numeric. Any other urltype treats murl as a web address.
        if (bean.urltype == "zixun") { //资讯文档
            openArticle(activity, view, bean.murl.toLong())
        } else {
            // Besides the link, the image, title and description go along as extras for the web
            // screen.
            val intent = Intent(activity, WebLiuLanActivity::class.java)
            intent.putExtra("url", bean.murl)
            intent.putExtra("imageUrl", bean.pic)
            intent.putExtra("title", bean.title)
            intent.putExtra("description", bean.description)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        }
    }

}
