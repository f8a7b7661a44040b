/*
 * Binds news list rows: convert picks a three-image row or a single-cover row from cover_count,
 * loads the pictures with GlideApp using shared rounded-corner options, and fills in the title,
 * time, like count and comment count. It also wires a share icon that opens CommentActivity with
 * the item's aid, type and pingtai. replaceData swaps the backing list and redraws all rows.
 */
package com.renmeto.renmeto.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.CommentActivity
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools

class ZixunlistAdapter(layoutResId: Int, mData: ArrayList<XingwenBean.Data>) :
    BaseQuickAdapter<XingwenBean.Data, BaseViewHolder>(layoutResId, mData) {

    /**
     * The old list is emptied in place, so any other holder of that same list sees it empty. The
     * new list is then kept by reference, not copied, and notifyDataSetChanged rebinds every
     * visible row.
     */
    fun replaceData(dataList: ArrayList<XingwenBean.Data>) {
        this.mData.clear()
        this.mData = dataList
        notifyDataSetChanged()
    }

    /**
     * A null item binds nothing, so a recycled row keeps whatever it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: XingwenBean.Data?) {
        item?.let{
            // Every image is decoded at 300 by 200 pixels and given corners rounded with radius 6.
            val options = RequestOptions.bitmapTransform(RoundedCorners(6)).override(300, 200)
            // Only a cover_count of exactly 3 selects the three-image row; any other value, such
            // as 0 or 2, falls to the single-cover row.
            if (item.cover_count==3){

                // Both containers are set on every bind, because a recycled view may still carry
                // the other layout's visibility.
                helper.getView<LinearLayout>(R.id.ll_item_1).visibility=View.GONE
                helper.getView<LinearLayout>(R.id.ll_item_2).visibility=View.VISIBLE
                GlideApp.with(mContext).load(item.pic).apply(options).into(helper.getView<ImageView>(R.id.img1))
                GlideApp.with(mContext).load(item.cover2).apply(options).into(helper.getView<ImageView>(R.id.img2))
                GlideApp.with(mContext).load(item.cover3).apply(options).into(helper.getView<ImageView>(R.id.img3))

                helper.setText(R.id.tv_title_three, item.title.orEmpty())

                helper.setText(R.id.tv_time_three, Tools.getTime(item.dateline.toInt()))

                helper.setText(R.id.tv_yuedu_three, item.zancount.toString())
                // A new listener replaces the old one on each bind, so a recycled row opens
                // comments for its current item.
                helper.getView<ImageView>(R.id.iv_share_three).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        val intent = Intent(mContext, CommentActivity::class.java)
                        intent.putExtra("aid", item.aid)
                        intent.putExtra("type", item.type)
                        intent.putExtra("pingtai", item.pingtai)
                        mContext.startActivity(intent)
                    }
                })
                helper.setText(R.id.tv_pinglun_three, item.commentcount.toString())
            }else{
                helper.getView<LinearLayout>(R.id.ll_item_1).visibility=View.VISIBLE
                helper.getView<LinearLayout>(R.id.ll_item_2).visibility=View.GONE
                val imgUrl = item.pic
                val imageView: ImageView = helper.getView(R.id.img_cover)
                val params: ViewGroup.LayoutParams = imageView.layoutParams
                // The height is two ninths of the screen width less 21 pixels, using integer math:
                // a 1080-pixel screen gives (1080 - 21) * 2 / 9 = 235.
                params.height = (ScreenUtil.getScreenWidth(mContext) - 21) * 2 / 9
                imageView.layoutParams = params

                GlideApp.with(mContext).load(imgUrl).apply(options).into(imageView)
                helper.setText(R.id.tv_title, item.title.orEmpty())

                val createTime = Tools.getTime(item.dateline.toInt())
                helper.setText(R.id.tv_pinglun, item.commentcount.toString())
                helper.getView<ImageView>(R.id.iv_share).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        val intent = Intent(mContext, CommentActivity::class.java)
                        intent.putExtra("aid", item.aid)
                        intent.putExtra("type", item.type)
                        intent.putExtra("pingtai", item.pingtai)
                        mContext.startActivity(intent)
                    }
                })
                helper.setText(R.id.tv_yuedu, item.zancount.toString())

                helper.setText(R.id.tv_time, createTime)
            }
        }
    }
}
