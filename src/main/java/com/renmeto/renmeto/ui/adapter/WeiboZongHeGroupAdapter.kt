/*
 * Binds card-group rows of a feed list, where convert sends card types 9 and 8 to bindCardGroup.
 * Type 9 rows show a circular avatar, an author line and the post text, which is rendered as HTML
 * in a WebView. Type 8 rows hide the post block and show a banner image, a title and a source
 * line. Recycled views can show either type, so each branch sets the visibility of the views the
 * two types share. Every bound row gets a click handler that first opens WebLiuLanActivity with
 * the group's scheme and then notifies the optional listener.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.glide.GlideUtils
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboZongHeBean
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.utils.HtmlUtils
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

/**
 *  微博综合页
 */
class WeiboZongHeGroupAdapter(context: Context, dataList: ArrayList<WeiboZongHeBean.Data.Cards.Card_group>, layoutId: Int) : CommonAdapter<WeiboZongHeBean.Data.Cards.Card_group>(context, dataList, layoutId) {
    /**
     * Optional callback run after the web page has been launched. The call is skipped while it is
     * null.
     */
    private var onItemClickListener: WeiboZongHeGroupAdapter.OnItemClickListener? = null

    override fun convert(holder: ViewHolder, data: WeiboZongHeBean.Data.Cards.Card_group, position: Int) {
        // Only card types 9 and 8 are bound. Any other type leaves the holder's views as the
        // previous row left them.
        when (data.card_type) {
            9, 8 -> bindCardGroup(holder, data, position)
        }
    }

    /**
     * Receives the clicked view, the card group and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: WeiboZongHeBean.Data.Cards.Card_group, position: Int)
    }


    private fun bindCardGroup(holder: ViewHolder, card_group: WeiboZongHeBean.Data.Cards.Card_group, position: Int) {
        //头像和发布者昵称
        if (card_group.card_type == 9) {
            // Glide shows the ava drawable while loading, crops the image to a circle with a
            // border colour, and with DiskCacheStrategy.ALL caches both the source and the
            // transformed image.
            var user_img_url = card_group.mblog.user.profile_image_url;
            GlideApp.with(mContext).load(user_img_url)
                    .centerCrop()
                    .placeholder(R.drawable.ava)
                    .transform(GlideUtils.GlideCircleTransform(mContext, 0, R.color.color_border_primary))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getView(R.id.user_img) as ImageView)
            // The name, creation time and a fixed suffix are joined with single spaces, so name A
            // and time T give "A T 发布微博".
            holder.setText(R.id.tv_user_screenname, card_group.mblog.user.screen_name + " " + card_group.mblog.created_at + " 发布微博")
            //隐藏微博超话
            holder.setViewVisibility(R.id.rl_chaohua, View.GONE)
            // Type 8 rows hide the post block and views are recycled.
            holder.setViewVisibility(R.id.ll_weibo, View.VISIBLE)
            //取出内容
            val textContentWebView = holder.getView(R.id.wb_text) as WebView
            // The CSS list holds two stylesheet addresses that structHtml links into the page. The
            // JS list stays empty.
            val cssName: MutableList<String>
            val jsName: MutableList<String>
            cssName = ArrayList<String>()
            jsName = ArrayList<String>()
            cssName.add("https://h5.sinaimg.cn/marvel/v1.4.0/css/lib/base.css")
            cssName.add("https://h5.sinaimg.cn/marvel/v1.4.0/css/card/cards.css")
            // When the text is null, the WebView is neither loaded nor made visible in this bind.
            val text = card_group?.mblog?.text
            if (text != null) {
                // The text is wrapped in card9, weibo-rp and weibo-text divs so the inline style
                // rules and the linked stylesheet selectors match it. Protocol-relative image
                // sources from one host are rewritten to https in both quote styles. This is
                // needed because loadDataWithBaseURL gets a null base URL, which gives "//" no
                // scheme to resolve against.
                var htmlContent = HtmlUtils.structHtml("<style>html, body, #app {height: 100%;}[v-cloak] {display: none;}.wb-item-wrap .card9.card{margin:0}.f-weibo .m-img-box{background-color:#e6e6e6}.empty-bg{width:100%;background-color:#e6e6e6;height:.375rem}.inline-block{display:inline-block}.txt-margin{margin:0 0 1rem 0}.width-min{width:4.375rem}.anim-load{animation:load .5s ease-out;-moz-animation:load .5s ease-out;-webkit-animation:load .5s ease-out;-o-animation:load .5s ease-out}@keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}@-moz-keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}@-webkit-keyframes load{0%{background-color:#fff}100%{background-color:#e6e6e6}}.f-more{letter-spacing:.1rem}.f-weibo .f-card-title{margin:-1rem -1rem .5rem -1rem;padding:0 1rem;border-width:0}.f-weibo .m-avatar-box .m-img-box .m-icon{font-size:14px}.iosx3 .card9 .f-card-title{border-width:0}.iosx2 .card9 .f-card-title{border-width:0}.f-weibo.card9{border-bottom:1px solid #e6e6e6}.iosx3 .f-weibo.card9{border-bottom:.36px solid #e6e6e6}.iosx2 .f-weibo.card9{border-bottom:.5px solid #e6e6e6}.f-weibo.card9>.card-wrap{margin-left:.75rem;margin-right:.75rem}.f-weibo.card9.m-panel{border-top-width:0}.f-weibo.card .card-wrap .f-col-wrap{padding:0 .9375rem}.f-weibo.card9 .m-box-col{min-width:0}.f-weibo.card9 .weibo-top{padding:0 0 0 .25rem}.f-weibo.card9 .weibo-top .m-box-col .m-icon{margin-left:3px}.f-weibo.card9 .weibo-main .weibo-og{padding:.75rem 0 0 .25rem}.f-weibo.card9 .weibo-main .card-wrap ~ .weibo-rp{margin-top:0.5rem}.f-weibo.card9 .weibo-main .media-b{margin:.625rem 0 -.375rem}.f-weibo.card9 .weibo-main .media-b .m-auto-list{margin:0 0 -.25rem}.f-weibo .weibo-top .m-text-box{margin:.15rem 0 .15rem .5rem}.f-weibo .f-r{float:right}.f-weibo .weibo-main .weibo-og{font-size:.9375rem}.f-weibo .weibo-rp .weibo-text{font-size:.9375rem}.f-weibo .weibo-rp .f-footer-ctrl{padding:0.625rem 0 0}.f-weibo .f-bg-img{background-size:cover;background-repeat:no-repeat;background-position:center;position:absolute;width:100%;height:100%}.f-footer-ctrl{border-top-width:0;height:1.1rem;padding: 1rem .375rem 1rem 0;margin: 0 0.75rem}.f-footer-ctrl .m-diy-btn{color:rgba(40,47,60,0.8);height:100%;float:left}.f-footer-ctrl .m-diy-btn+.m-diy-btn{margin-left:1.6875rem}.f-footer-ctrl .m-diy-btn .m-icon{font-size:16px}.f-footer-ctrl aside{float:right;color:rgba(40,47,60,0.8)}.f-footer-ctrl .m-font{font-size:1rem;vertical-align:middle}.f-footer-ctrl .m-diy-btn h4{font-size:.8125rem;display:inline-block;margin-top:0;margin-left:.25rem}</style>"+
                    "<div class=\"card9\" ><div class=\"weibo-rp\"><div class=\"weibo-text\">" +
                    text
                            .replace("src='//h5.sinaimg.cn", "src='https://h5.sinaimg.cn")
                            .replace("src=\"//h5.sinaimg.cn", "src=\"https://h5.sinaimg.cn") +
                    "</div></div></div>", cssName, jsName, "gbk")
                textContentWebView.visibility = View.VISIBLE
                // The gbk encoding here matches the charset passed to structHtml.
                textContentWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "gbk", null)
            }
        } else {//card_group的type是8
            // Type 8 branch: both the WebView and the post block are hidden, so a view recycled
            // from a type 9 row shows none of that row's text.
            holder.setViewVisibility(R.id.wb_text, View.GONE)
            holder.setViewVisibility(R.id.ll_weibo, View.GONE)
            val pic = card_group.pic
            // Glide shows a banner placeholder until the picture loads, then cross-fades to it.
            GlideApp.with(mContext).load(pic).apply(RequestOptions().placeholder(R.drawable.placeholder_banner)).transition(DrawableTransitionOptions().crossFade()).into(holder.getView(R.id.img) as ImageView)
            holder.setText(R.id.tv_title, card_group.title_sub)
            // The three description parts are concatenated with no separator.
            holder.setText(R.id.tv_from, card_group.desc + card_group.desc1 + card_group.desc2)
        }
//        点击跳转
        holder.setOnItemClickListener(View.OnClickListener {
            // The cast needs the adapter to be built with an Activity context; any other context
            // throws ClassCastException on click. Navigation starts before the listener is told.
            startWebActivity(mContext as Activity, holder.getView(R.id.img),  card_group)
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, card_group, position)
            }
        })
    }

    /**
     * Puts the card's scheme under the web URL extra key. overridePendingTransition is called
     * right after startActivity so the custom enter and exit animations apply to this launch.
     */
    private fun startWebActivity(activity: Activity, view: View,  card_group: WeiboZongHeBean.Data.Cards.Card_group) {
        val intent = Intent(activity, WebLiuLanActivity::class.java)
        intent.putExtra(IntentKeys.ExtraKeys.webUrlKey(), card_group.scheme)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

}
