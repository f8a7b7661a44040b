/*
 * Binds a list of local music tracks into a RecyclerView through CommonAdapter, with a banner row
 * type kept alongside the track rows. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout and bindItem routes each row to either the banner setup or bindItemContent.
 * Track rows hand taps to two optional listeners, one for the whole row and one for the more
 * button, and each gets the track and its position. Banner taps go through openBanner, which
 * starts either the article screen or the web screen. The track list lives in the base class and
 * is changed here only through addItems and removeItem, each followed by a refresh.
 */
package com.renmeto.renmeto.ui.adapter

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.music.model.MusicInfo
import com.renmeto.renmeto.music.utils.CoverLoader
import com.renmeto.renmeto.music.utils.MusicUtils
import com.renmeto.renmeto.music.service.AudioPlayer
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.tencent.mm.opensdk.utils.Log

/**
 * 音乐列表适配器
 */

class LocalMusiclistAdapter(context: Context, data: ArrayList<MusicInfo>) : CommonAdapter<MusicInfo>(context, data, -1)  {
    /**
     * Receives taps on a whole track row; while null, row taps do nothing.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Receives taps on a row's iv_more button, with the same arguments as the row listener; while
     * null, those taps do nothing.
     */
    private var moreClickListener: OnItemClickListener? = null
    /**
     * Supplies the banner pictures, titles and click targets; being lateinit, setBanners must run
     * before any banner row binds, or reading it throws.
     */
    lateinit var bannerlist: ArrayList<BannerBean>
    /**
     * Gates the now-playing marker in bindItemContent; while false, no row shows it.
     */
    private var isPlaying = false
    var bannerCount: Int = 0

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.itemClickListener = mOnItemClickLitener
    }
    fun setMoreClickListener(ivmoreOnItemClickLitener: OnItemClickListener) {
        this.moreClickListener = ivmoreOnItemClickLitener
    }
    fun setBanners(banners: ArrayList<BannerBean>) {
        this.bannerlist = banners
    }

    /**
     * Appends after the existing tracks, refreshes every row, then calls the onItemsAdded hook,
     * which does nothing in this class.
     */
    fun addItems(itemList: ArrayList<MusicInfo>) {
        getDataList().addAll(itemList)
        notifyDataSetChanged()
        onItemsAdded()
    }

    open fun onItemsAdded() {}

    /**
     * The position must be a valid index or removeAt throws. The full refresh after
     * notifyItemRemoved rebinds the rows below, so the position each click listener captured
     * matches the shorter list; for example, after removing index 2 of 5, the old row 3 reports
     * position 2.
     */
    fun removeItem(position: Int) {
        getDataList().removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    /**
     * Both branches return TYPE_ITEM, so every position, including 1, is inflated and bound as a
     * track row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 1)
            TYPE_ITEM
        else
            TYPE_ITEM
    }

    /**
     * Counts tracks only; no extra row is reserved for a banner.
     */
    override fun getItemCount(): Int {
        return getDataList().size
    }
    override fun bindItem(holder: ViewHolder, data: MusicInfo, position: Int) {
        when (getItemViewType(position)) {
            // Needs bannerCount above zero as well as the banner type, and reads bannerlist, so
            // setBanners must already have been called.
            TYPE_BANNER -> if (bannerCount > 0) {
                val bannerList = bannerlist

                val pics = ArrayList<String>()
                val titles = ArrayList<String>()
                // With no scheduler, fromIterable emits synchronously, so pics and titles are
                // filled in bannerList order before setData below uses them.
                Observable.fromIterable(bannerList)
                    .subscribe(BannerCollector(pics, titles))
                val banner = holder.getView(R.id.banner) as BGABanner
                // Auto-play runs only with two or more pictures; a single picture stays still.
                banner.setAutoPlayAble(pics.size > 1)
                banner.setData(pics, titles)
                banner.setAdapter(object : BGABanner.Adapter<View, Any> {

                    // The model is one of the URL strings passed to setData, so the cast to String
                    // holds.
                    override fun fillBannerItem(banner: BGABanner, view: View, model: Any?, position: Int) {
                        loadImage(banner, view as ImageView, model as String?, position)
                    }

                    open fun loadImage(banner: BGABanner, itemView: ImageView, model: String?, position: Int) {
                        GlideApp.with(context())
                            .load(model)
                            .transition(DrawableTransitionOptions().crossFade())
                            .placeholder(R.drawable.placeholder_banner)
                            .into(itemView)
                    }
                })
                (holder.getView(R.id.banner) as BGABanner).setDelegate(object : BGABanner.Delegate<View, Any> {
                    // The picture position indexes bannerList directly; this lines up because
                    // BannerCollector adds exactly one pic and one title per bean, in the same
                    // order.
                    override fun onBannerItemClick(banner: BGABanner, view: View, model: Any?, position: Int) {
                        /**
                         * 设置banner点击事件
                         * @param banner 被点击的BGABanner
                         * @param view 显示图片的ImageView
                         * @param model 相应的图片model(url)
                         * @param position 图片的索引
                         */
                        openBanner(context() as Activity, view, bannerList[position])
                    }
                })
            }
            TYPE_ITEM -> {
                bindItemContent(holder, data, position)
            }
        }
    }

    /**
     * A consumer that turns each emitted BannerBean into a picture URL and a title and writes them
     * into the caller's lists. A null pic or title becomes an empty string, so both lists keep one
     * entry per bean.
     */
    private class BannerCollector internal constructor(private val pics: ArrayList<String>, private val titles: ArrayList<String>) :
        Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(bannerBean: Any) {
            // Every emitted item must be a BannerBean, or the cast throws inside accept.
            collectBanner(bannerBean as BannerBean)
        }

        internal open fun collectBanner(bannerBean: BannerBean) {
            pics.add(bannerBean.getPic() ?: "")
            titles.add(bannerBean.getTitle() ?: "")
        }
    }

    /**
     * TYPE_BANNER gets the banner layout; any other type gets the track row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == TYPE_BANNER)
            ViewHolder(inflateView(R.layout.item_home_banner, parent))
        else
            ViewHolder(inflateView(R.layout.item_localmusiclist, parent))
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup): View {
        // The !! throws if the base class returns no inflater; attachToRoot is false because the
        // RecyclerView attaches the view itself.
        return layoutInflater()?.inflate(layoutId, parent, false)!!
    }

    private fun bindItemContent(holder: ViewHolder, data: MusicInfo, position: Int) {
        //当前条目为正在播放的条目时显示播放标志
        val visibility: Int
        // The marker shows only on the row whose position equals the player's play position, so
        // play position 4 marks row 4 alone. The !! throws if AudioPlayer.get returns null.
        // INVISIBLE rather than GONE keeps the marker's space in the row.
        if (isPlaying) {
            val audioPlayer = AudioPlayer.get()
            visibility = if (position == audioPlayer!!.getPlayPosition()) View.VISIBLE else View.INVISIBLE
        } else {
            visibility = View.INVISIBLE
        }
        holder.setViewVisibility(R.id.v_playing, visibility)

        // A null title or artist is shown as an empty string; the CoverLoader thumbnail loads over
        // the default_cover placeholder.
        holder.setText(R.id.tv_title, data.getTitle() ?: "")
        MusicUtils.getArtistAndAlbum(data.getArtist(), data.getAlbum())
        holder.setText(R.id.tv_artist, data.getArtist() ?: "")
        GlideApp.with(context())
            .load(CoverLoader.get().loadThumb(data))
            .placeholder(R.drawable.default_cover)
            .transition(DrawableTransitionOptions().crossFade())
            .into(holder.getView(R.id.img) as ImageView)
        (holder.getView(R.id.iv_more) as ImageView).setOnClickListener { v ->
            if (moreClickListener != null) {
                moreClickListener!!.onItemClick(v, data, position)
            }
        }
        // Like the more button, the row listener captures data and position from this bind, so
        // they stay current only as long as rows are rebound after list changes.
        holder.setOnItemClickListener(View.OnClickListener { v ->
            Log.d("跳转到音乐播放","tiaozhuan")
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(v, data, position)
            }
        })
    }

    /**
     * Starts the article screen with the article id under the key aid, then plays the shared enter
     * and exit animations.
     */
    private fun openArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    /**
     * A urltype of zixun treats murl as a numeric article id, and toLong throws
     * NumberFormatException on anything else. Any other urltype passes murl, picture, title and
     * description to the web screen. The caller's context must be an Activity.
     */
    private fun openBanner(activity: Activity, view: View, bean: BannerBean) {
        println(bean)
        if (bean.getUrltype() == "zixun") {
            openArticle(activity, view, bean.getMurl().toLong())
        } else {
            val intent = Intent(activity, WebLiuLanActivity::class.java)
            intent.putExtra("url", bean.getMurl())
            intent.putExtra("imageUrl", bean.getPic())
            intent.putExtra("title", bean.getTitle())
            intent.putExtra("description", bean.getDescription())
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        }
    }


    /**
     * Shared by the row listener and the more-button listener; position is the adapter position at
     * bind time.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, data: MusicInfo, position: Int)
    }

    /**
     * Row type codes; only the fact that they differ matters to onCreateViewHolder and bindItem.
     */
    companion object {
        private val TYPE_BANNER = 1
        private val TYPE_ITEM = 3
    }

}
