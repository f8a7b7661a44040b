/*
 * Binds each feed card to its row: a grid of picture URLs, a cover image, the post text rendered
 * as HTML in a WebView, a video mode and a timestamp. convert reads the card's mblog fields behind
 * null checks, passes pictures to FollowHorizontalGrideViewAdapter and the cover to
 * CoverImageLoader. Video cards get a VideoClickListener that calls back into startVideoPlayback.
 * The constructor's context must be an Activity, because the grid and the listener cast it.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.webkit.WebView

import com.renmeto.renmeto.R
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

import kotlin.jvm.internal.Ref

class FollowHorizontalAdapter constructor(mContext: Context, dataList: ArrayList<WeibouclistBean.Data.Cards>, layoutId: Int) : CommonAdapter<WeibouclistBean.Data.Cards>(mContext, dataList, layoutId) {


    override fun convert(holder: ViewHolder, data: WeibouclistBean.Data.Cards, position: Int) {
        // The picture block runs only when pics is non-null; null entries and entries without a
        // url are dropped, so picUrls can be shorter than pics.
        data.mblog?.pics?.let {
            println("pics:"+it.size)
            val picUrls = ArrayList<String>()
            for ( pic in it) {
                pic?.url?.let {
                    picUrls.add(it)
                }
            }
            // The grid is a RecyclerView: one URL gives one column and two give two, while any
            // other count, empty included, gives three columns. For example, four URLs make a
            // three-wide grid of two rows. Each bind builds a new layout manager and a new inner
            // adapter, each with its own item layout.
            val gv = holder.getView<RecyclerView>(R.id.gride_view)
            // The column count follows the number of pictures
            if (picUrls.size == 1 ) {
                // This cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity.
                val layoutManager = GridLayoutManager(mContext as Activity, 1)
                layoutManager.setOrientation(GridLayoutManager.VERTICAL)
                gv.setLayoutManager(layoutManager)
                gv.setAdapter(FollowHorizontalGrideViewAdapter(mContext, picUrls, R.layout.item_follow_horizontal_grideview1))
            } else if (picUrls.size == 2 ) {
                val layoutManager = GridLayoutManager(mContext as Activity, 2)
                layoutManager.setOrientation(GridLayoutManager.VERTICAL)
                gv.setLayoutManager(layoutManager)
                gv.setAdapter(FollowHorizontalGrideViewAdapter(mContext, picUrls, R.layout.item_follow_horizontal_grideview2))
            } else {
                val layoutManager = GridLayoutManager(mContext as Activity, 3)
                layoutManager.setOrientation(GridLayoutManager.VERTICAL)
                gv.setLayoutManager(layoutManager)
                gv.setAdapter(FollowHorizontalGrideViewAdapter(mContext, picUrls, R.layout.item_follow_horizontal_grideview))

            }

        }

        // With a page_pic url, the cover view is shown and bound through CoverImageLoader, which
        // gets the url as both url and path; when the url is absent, the elvis branch hides the
        // view.
        data.mblog?.page_info?.page_pic?.url?.let {
            holder.setViewVisibility(R.id.iv_cover_feed, View.VISIBLE)
            holder.setImagePath(R.id.iv_cover_feed, CoverImageLoader(it, it,this,holder))
        } ?: holder.setViewVisibility(R.id.iv_cover_feed, View.GONE)
        val wv = holder.getView<WebView>(R.id.wb_text)
        var css: MutableList<String> = ArrayList()
        css.add("https://h5.sinaimg.cn/marvel/v1.4.0/css/lib/base.css");
        css.add("https://h5.sinaimg.cn/marvel/v1.4.0/css/card/cards.css");
        // Only non-null text makes the WebView visible and loads it; without text, nothing here
        // changes wb_text.
        data.mblog?.text?.let {
            wv.setVisibility(View.VISIBLE);
            // The text is wrapped in nested divs so the inline style block applies.
            // Protocol-relative image sources for one host are rewritten to https because the page
            // is loaded with a null base URL and has no scheme to inherit. The content is declared
            // as text/html in gbk.
            wv.loadDataWithBaseURL(null,
                   HtmlUtils.structHtml("<style>html, body, #app {height: 100%;}[v-cloak] {display: none;}.wb-item-wrap .card9.card{margin:0}.f-weibo .m-img-box{background-color:#e6e6e6}.empty-bg{width:100%;background-color:#e6e6e6;height:.375rem}.inline-block{display:inline-block}.txt-margin{margin:0 0 1rem 0}.width-min{width:4.375rem}.anim-load{animation:load .5s ease-out;-moz-animation:load .5s ease-out;-webkit-animation:load .5s ease-out;-o-animation:load .5s ease-out}@keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}@-moz-keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}@-webkit-keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}.f-more{letter-spacing:.1rem}.f-weibo .f-card-title{margin:-1rem -1rem .5rem -1rem;padding:0 1rem;border-width:0}.f-weibo .m-avatar-box .m-img-box .m-icon{font-size:14px}.iosx3 .card9 .f-card-title{border-width:0}.iosx2 .card9 .f-card-title{border-width:0}.f-weibo.card9{border-bottom:1px solid #e6e6e6}.iosx3 .f-weibo.card9{border-bottom:.36px solid #e6e6e6}.iosx2 .f-weibo.card9{border-bottom:.5px solid #e6e6e6}.f-weibo.card9>.card-wrap{margin-left:.75rem;margin-right:.75rem}.f-weibo.card9.m-panel{border-top-width:0}.f-weibo.card .card-wrap .f-col-wrap{padding:0 .9375rem}.f-weibo.card9 .m-box-col{min-width:0}.f-weibo.card9 .weibo-top{padding:0 0 0 .25rem}.f-weibo.card9 .weibo-top .m-box-col .m-icon{margin-left:3px}.f-weibo.card9 .weibo-main .weibo-og{padding:.75rem 0 0 .25rem}.f-weibo.card9 .weibo-main .card-wrap ~ .weibo-rp{margin-top:0.5rem}.f-weibo.card9 .weibo-main .media-b{margin:.625rem 0 -.375rem}.f-weibo.card9 .weibo-main .media-b .m-auto-list{margin:0 0 -.25rem}.f-weibo .weibo-top .m-text-box{margin:.15rem 0 .15rem .5rem}.f-weibo .f-r{float:right}.f-weibo .weibo-main .weibo-og{font-size:.9375rem}.f-weibo .weibo-rp .weibo-text{font-size:.9375rem}.f-weibo .weibo-rp .f-footer-ctrl{padding:0.625rem 0 0}.f-weibo .f-bg-img{background-size:cover;background-repeat:no-repeat;background-position:center;position:absolute;width:100%;height:100%}.f-footer-ctrl{border-top-width:0;height:1.1rem;padding: 1rem .375rem 1rem 0;margin: 0 0.75rem}.f-footer-ctrl .m-diy-btn{color:rgba(40,47,60,0.8);height:100%;float:left}.f-footer-ctrl .m-diy-btn+.m-diy-btn{margin-left:1.6875rem}.f-footer-ctrl .m-diy-btn .m-icon{font-size:16px}.f-footer-ctrl aside{float:right;color:rgba(40,47,60,0.8)}.f-footer-ctrl .m-font{font-size:1rem;vertical-align:middle}.f-footer-ctrl .m-diy-btn h4{font-size:.8125rem;display:inline-block;margin-top:0;margin-left:.25rem}</style>"
                           +"<div class=\"card9\" ><div class=\"weibo-rp\"><div class=\"weibo-text\">" + it.replace("src='//h5.sinaimg.cn","src='https://h5.sinaimg.cn").replace("src=\"//h5.sinaimg.cn","src=\"https://h5.sinaimg.cn") + "</div></div></div>", css, ArrayList(), "gbk"), "text/html", "gbk", null);
        }

        // Only the exact string "video" switches the row to video mode; any other type, or a
        // missing one, shows the grid and hides the title.
        if (data.mblog?.page_info?.type == "video"){
            // The title sits in a mutable holder that the listener reads when tapped. It stays
            // empty when content2 is null, and the title view is then left as it was.
            val content = Ref.ObjectRef<String>()
            content.element = ""
            data.mblog?.page_info?.content2?.let {
                content.element = it
                holder.setText(R.id.tv_video_title,it)
            }
            holder.setViewVisibility(R.id.fl_video, View.VISIBLE)
            holder.setViewVisibility(R.id.tv_video_title, View.VISIBLE)
            holder.setViewVisibility(R.id.wb_text, View.GONE)
            holder.setViewVisibility(R.id.gride_view, View.GONE)
            // The listener gets the content holder, this row's holder twice, this adapter and the
            // card.
            holder.setOnItemClickListener(VideoClickListener(content, holder, this, data, holder))
        } else {
            holder.setViewVisibility(R.id.tv_video_title, View.GONE)
            holder.setViewVisibility(R.id.gride_view, View.VISIBLE)
        }


        // A missing created_at leaves tv_tag untouched.
        data.mblog?.created_at?.let {
            holder.setText(R.id.tv_tag,it)
        }
    }

    /**
     * Called from VideoClickListener with the cover view, the stream url, the cover url, the title
     * text and the user's screen name.
     */
    internal fun startVideoPlayback(activity: Activity, view: View, video_url: String, coverUrl: String, title: String,name:String) {
        // Playback is not handled here.
    }

}
