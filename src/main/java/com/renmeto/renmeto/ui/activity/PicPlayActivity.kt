/*
 * Shows the picture URLs passed in the intent in a horizontal RecyclerView that snaps one page per
 * swipe, then jumps to the picture whose URL matches the current-picture extra.
 */
package com.renmeto.renmeto.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.ui.adapter.PicPlayHorizontalAdapter
import kotlinx.android.synthetic.main.activity_pic_play.*

/** A post's pictures, one per page, opened at the tapped one. */
class PicPlayActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_pic_play

    override fun initData() {
    }

    override fun initView() {
        // A missing or wrongly typed list extra falls back to an empty list instead of failing.
        @Suppress("UNCHECKED_CAST")
        val picList = intent.getSerializableExtra(IntentKeys.ExtraKeys.picListKey()) as? ArrayList<String> ?: ArrayList()
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = PicPlayHorizontalAdapter(this, picList, R.layout.item_pic_play)
        PagerSnapHelper().attachToRecyclerView(mRecyclerView)
        // indexOf gives -1 when the current URL is absent or null, so max(0, …) opens at the first
        // picture.
        mRecyclerView.scrollToPosition(Math.max(0, picList.indexOf(intent.getStringExtra(IntentKeys.ExtraKeys.currentPicKey()))))
        mRecyclerView.setOnClickListener { finish() }
    }

    override fun start() {
    }
}
