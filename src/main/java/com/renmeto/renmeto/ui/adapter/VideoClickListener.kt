/*
 * When a video row is tapped, passes the card's stream and cover URLs, the title and the author's
 * screen name to FollowHorizontalAdapter.startVideoPlayback.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.view.View

import com.renmeto.renmeto.R
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import com.renmeto.renmeto.view.recyclerview.ViewHolder

import kotlin.jvm.internal.Ref

internal class VideoClickListener(private val contentRef: Ref.ObjectRef<String>, private val holder: ViewHolder, private val adapter: FollowHorizontalAdapter, private val mCard: WeibouclistBean.Data.Cards, private val itemHolder: ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing happens unless both stream_url and the page_pic url are present. A missing
        // screen name becomes an empty string, and the title is read from contentRef at tap time.
        mCard?.mblog?.page_info?.media_info?.stream_url?.let { stream_url ->
            mCard?.mblog?.page_info?.page_pic?.url?.let { pagePicUrl ->
                val name = mCard?.mblog?.user?.screen_name ?: ""
                adapter.startVideoPlayback(adapter.mContext as Activity, itemHolder.getView<View>(R.id.iv_cover_feed), stream_url, pagePicUrl, contentRef.element, name)
            }
        }
    }
}
