/*
 * Shows one post's picture URLs as grid cells. A tap opens PicPlayActivity with the whole list and
 * the tapped URL.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.renmeto.renmeto.R
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.ui.activity.PicPlayActivity
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class FollowHorizontalGrideViewAdapter constructor(mContext: Context, dataList: ArrayList<String>, layoutId: Int) : CommonAdapter<String>(mContext, dataList, layoutId) {
    /**
     * This is the same list as dataList, kept so that each click can hand over every picture, not
     * just the tapped one.
     */
    val picList: ArrayList<String>? = dataList

    override fun convert(holder: ViewHolder, data: String, position: Int) {
        holder.setImagePath(R.id.iv_jgg, GridImageLoader(data,data,this,holder,data))
        holder.setOnItemClickListener{ view ->
            startPicPlayer(mContext as Activity,data,picList!!)
        }

    }

    /**
     * overridePendingTransition has to follow startActivity to apply the custom enter and exit
     * animations. The caller passes the adapter's context cast to Activity.
     */
    private fun startPicPlayer(activity: Activity, currentPic: String, list: ArrayList<String>) {
        val intent = Intent(activity, PicPlayActivity::class.java)
        intent.putExtra(IntentKeys.ExtraKeys.picListKey(), list)
        intent.putExtra(IntentKeys.ExtraKeys.currentPicKey(), currentPic)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }


}
