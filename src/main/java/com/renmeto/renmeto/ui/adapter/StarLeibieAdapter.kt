/*
 * Shows category rows, each with a name in a custom font, an image fetched from an address built
 * from the category id, and a tap that opens the category detail screen with the row's bean.
 * replaceItems swaps the whole backing list and redraws.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.ui.activity.StarLeibieDetailActivity
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class StarLeibieAdapter(mContext: Context, starleibieList: ArrayList<StarLeibieBean>, layoutId: Int) : CommonAdapter<StarLeibieBean>(mContext, starleibieList, layoutId) {
    private var typeface: Typeface? = null

    init {
        // Loaded once per adapter from the app's assets and shared by every bound row.
        typeface = Typeface.createFromAsset(MyApplication.context.assets, "fonts/FZLanTingHeiS-DB1-GB-Regular.TTF")
    }

    fun replaceItems(starleibieList: ArrayList<StarLeibieBean>) {
        // Clears the previous list object before switching to the passed one, so any other holder
        // of the old list sees it empty.
        mData.clear()
        mData = starleibieList
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, data: StarLeibieBean, position: Int) {
        holder.setText(R.id.tv_starleibie_name, "" + data.name)
        holder.getView<TextView>(R.id.tv_starleibie_name).typeface = typeface
        // The image address is the fixed path plus the id and a .jpg suffix, e.g. id 7 ends in
        // 7.jpg.
        val baseUrl = "http://app.images.example/static/images/leibie/" + data.id + ".jpg"

        holder.setImagePath(R.id.iv_starleibie, object : ViewHolder.ImageBinder(baseUrl) {
            override fun loadImage(iv: ImageView, path: String) {
                // thumbnail(0.5f) shows a half-resolution version first; the gray color fills the
                // view until then.
                GlideApp.with(mContext)
                        .load(path)
                        .placeholder(R.color.color_darker_gray)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                        .thumbnail(0.5f)
                        .into(iv)
            }
        })

        holder.setOnItemClickListener(View.OnClickListener {
            val intent = Intent(mContext as Activity, StarLeibieDetailActivity::class.java)
            // The click needs an Activity context.
            intent.putExtra(IntentKeys.ExtraKeys.STAR_LEIBIE_DATA, data)
            mContext.startActivity(intent)
        })
    }
}
