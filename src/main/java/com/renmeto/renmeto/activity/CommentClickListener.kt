/*
 * Handles taps on comment list items by printing only the tapped comment's nickname.
 */
package com.renmeto.renmeto.activity

import android.view.View

import com.renmeto.renmeto.adapter.CommentlistAdapter
import com.renmeto.renmeto.bean.zixun.CommentBean

class CommentClickListener : CommentlistAdapter.OnItemClickListener {
    override fun onItemClick(view: View, item: CommentBean, position: Int) {
        println("点击了" + item.nickname)
    }
}
