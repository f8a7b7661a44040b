/*
 * Feeds a RecyclerView whose first row is an image carousel and whose other rows are song entries,
 * so every adapter position above 0 maps to mData[position - 1]. The host supplies carousel data
 * through setBanners and setBannerCount before the first row is bound. It supplies songs through
 * the constructor or addItems. bindItem picks the row kind from getItemViewType, then fills either
 * the carousel from the banner list or one song row. Song taps go to the registered listener, and
 * carousel taps are routed by onBannerClick to a news screen, the music player queue or a web
 * page, depending on the banner's urltype.
 */
package com.renmeto.renmeto.ui.adapter

import io.reactivex.Observable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.music.model.MusicDraft
import com.renmeto.renmeto.music.model.MusicInfo
import com.renmeto.renmeto.music.service.AudioPlayer
import com.renmeto.renmeto.music.task.MusicTask
import com.renmeto.renmeto.music.utils.ToastUtils
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.shiting.YinyueBean
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import com.tencent.mm.opensdk.utils.Log
import io.reactivex.functions.Consumer
import java.util.ArrayList

class ShitinglistAdapter(context: Context, data: ArrayList<YinyueBean>) : CommonAdapter<YinyueBean>(context, data, -1) {

    /**
     * Receives song-row taps; until setOnItemClickListener is called it stays null and taps are
     * ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Must be assigned through setBanners before row 0 is bound with a positive bannerCount,
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var bannerlist: ArrayList<BannerBean>
    /**
     * Gates carousel binding: with 0 the banner row is still created but left unfilled.
     */
    private var bannerCount: Int = 0

    interface OnItemClickListener {
        fun onItemClick(view: View, data: YinyueBean, position: Int)
    }

    internal fun setOnItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitener
    }

    fun setBanners(banners: ArrayList<BannerBean>) {
        bannerlist = banners
    }

    fun setBannerCount(bannerCount: Int) {
        this.bannerCount = bannerCount
    }

    /**
     * Appends after the current songs, so the first new item lands at adapter position oldSize +
     * 1; then every row is redrawn.
     */
    fun addItems(itemList: ArrayList<YinyueBean>) {
        mData.addAll(itemList)
        notifyDataSetChanged()
        onItemsAdded()
    }

    // 添加数据后的回调，目前为空
    fun onItemsAdded() {}

    //2种item，banner和歌曲列表
    override fun getItemViewType(position: Int): Int {
        // Position 0 is the banner even when the song list is empty.
        if (position == 0) {
            return TYPE_BANNER
        }
        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // One extra row for the banner: 3 songs give 4 rows, an empty list gives 1.
        var count = mData.size
        // 数据为空时返回1，保留第0项banner
        count = count + 1
        return count
    }

    protected override fun bindItem(holder: ViewHolder, data: YinyueBean, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_BANNER) {
            if (bannerCount > 0) {
                // The carousel is rebuilt from bannerlist every time row 0 is bound.
                val bannerItemData = bannerlist
                val pics = ArrayList<String>()
                val titles = ArrayList<String>()
                // BannerCollector runs synchronously here, so pics and titles are fully filled
                // before setData, in the same order as bannerlist, which lets a click index be
                // used on bannerItemData.
                Observable.fromIterable<BannerBean>(bannerItemData)
                        .subscribe(BannerCollector(pics, titles))
                holder.getView<BGABanner>(R.id.banner).let {
                    // Auto-scroll only with two or more pictures; a single banner stays still.
                    it.setAutoPlayAble(pics.size > 1)
                    it.setData(pics, titles)
                    it.setAdapter { banner, itemView, model, position ->
                        loadBannerImage(banner, itemView as ImageView, model as String, position)
                    }
                    // The delegate's position indexes bannerItemData directly, e.g. tapping the
                    // second picture passes bannerlist[1]; mContext must be an Activity or the
                    // cast throws on tap.
                    holder.getView<BGABanner>(R.id.banner).setDelegate { banner, imageView, model, position -> this@ShitinglistAdapter.onBannerClick(mContext as Activity, imageView, bannerItemData.get(position)) }
                }
            }
        } else if (viewType == TYPE_ITEM) {
            // Shift by one for the banner: adapter position 1 binds mData[0].
            val item = mData[position - 1]
            bindSongItem(holder, item,position)
        }
    }

    /**
     * Loads one carousel URL into its page view with a cross-fade, showing the banner placeholder
     * while it downloads; banner and position are not used.
     */
    private fun loadBannerImage(banner: BGABanner, imageView: ImageView, data: String, position: Int) {
        // 网络加载
        GlideApp.with(mContext).load(data).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).placeholder(R.drawable.placeholder_banner).into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout choice must match getItemViewType: TYPE_BANNER gets the carousel layout, any
        // other type the song layout.
        if (viewType == TYPE_BANNER) {
            return ViewHolder(inflateView(R.layout.item_shiting_banner, parent))
        } else {
            return ViewHolder(inflateView(R.layout.item_shitinglist, parent))
        }
    }

    /**
     * Turns each BannerBean into one picture URL and one blank title, appending to the lists
     * passed in.
     */
    private class BannerCollector(private val pics: ArrayList<String>, private val titles: ArrayList<String>) : Consumer<Any> {

        override fun accept(data: Any) {
            collect(data as BannerBean)
        }

        fun collect(bean: BannerBean) {
            // A null pic becomes an empty string so indexes stay aligned with the banner list.
            pics.add(bean.pic ?: "")
            titles.add("")
        }
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup): View {
        // Throws NullPointerException if the base adapter has no inflater.
        return mInflater?.inflate(layoutId, parent, false)!!
    }

    /**
     * Binds a circular cover, title and tag; pos is the adapter position, one more than the item's
     * index in mData.
     */
    private fun bindSongItem(holder: ViewHolder, item: YinyueBean, pos:Int) {
        GlideApp.with(mContext)
                .load(item.pic)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.placeholder_banner))
                .transform(GlideUtils.GlideCircleTransform(mContext, 1, Color.parseColor("#ccf93f3b")))

                .into(holder.getView<ImageView>(R.id.iv_cover_feed_2))
        // 取标题
        holder.setText(R.id.tv_title2, item.name ?: "")
        holder.setText(R.id.tv_tag, item.yanchang ?: "")
        // 取时间
        val createTime = item.addtime * 1000L // addtime是秒数，Java中是毫秒，毫秒=秒x1000
        Tools.showTime(createTime, "Y-m-d")
        holder.setText(R.id.tv_date, "")
        holder.setViewVisibility(R.id.ll_item_2, View.VISIBLE)
        // The tap forwards the view, the song and the adapter position to the listener, if one is
        // set.
        holder.setOnItemClickListener(View.OnClickListener() {
            Log.d("跳转到音乐播放", "tiaozhuan")
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(it, item, pos)
            }
        })
    }

    /**
     * Resolves a MusicDraft through MusicTask and appends the result to the shared AudioPlayer
     * queue with a toast; on failure it only shows the unable-to-play message.
     */
    private class AddMusicTask(activity: Activity, draft: MusicDraft) : MusicTask(activity, draft) {
        override fun onExecuteSuccess(musicInfo: MusicInfo) {
            addToPlayer(musicInfo)
        }

        override fun onPrepare() {
        }

        override fun onExecuteFail(e: Exception) {
            ToastUtils.show(R.string.unable_to_play)
        }

        fun addToPlayer(music: MusicInfo) {
            AudioPlayer.getInstance().add(music)
            ToastUtils.show("已添加到播放列表")
        }
    }

    /**
     * Opens the news screen for the given aid with the custom enter and exit animations; view is
     * not used.
     */
    private fun openNewsView(activity: Activity, view: View, aid:Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out)
    }

    /**
     * Chooses the action from urltype: "zixun" opens news, "yinyue" queues audio, any other value,
     * including null, opens the web viewer.
     */
    private fun onBannerClick(activity: Activity, view: View, bannerBean: BannerBean) {
        println(bannerBean)
        if (bannerBean.urltype == "zixun") {
            // murl must hold decimal digits here, since toLong throws NumberFormatException
            // otherwise.
            openNewsView(activity, view, bannerBean.murl.toLong())
        } else if(bannerBean.urltype=="yinyue"){
            var draft: MusicDraft = MusicDraft()
            draft.setPic(bannerBean.pic)
            draft.setTitle(bannerBean.title)
            draft.setDescription(bannerBean.shuoming)
            // The id is derived from the bean's toString output plus a suffix.
            draft.setId(bannerBean.toString()+".id")
            draft.setUrl(bannerBean.murl)
            draft.setType(0)
            draft.setName(bannerBean.title)
            draft.setTitle(bannerBean.title)
            AddMusicTask(activity,draft).execute()
        } else{
            // Passes the url, picture, title and description extras to the web viewer.
            val intent = Intent(activity, WebLiuLanActivity::class.java)
            intent.putExtra("url", bannerBean.murl)
            intent.putExtra("imageUrl", bannerBean.pic)
            intent.putExtra("title", bannerBean.title)
            intent.putExtra("description", bannerBean.description)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out)

        }
    }

    companion object {
        /**
         * These only need to differ from each other; they are compared against getItemViewType
         * results.
         */
        private val TYPE_BANNER = 1
        private val TYPE_ITEM = 3
    }
}
