/*
 * Binds category rows: each row shows the name prefixed with "#" in a custom asset font and loads
 * the background picture through Glide. Tapping a row opens CategoryDetailActivity with that row's
 * bean as an extra. replaceCategories swaps in a whole new list and then rebinds every row.
 */
package com.renmeto.renmeto.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.model.bean.CategoryBean
import com.renmeto.renmeto.ui.activity.CategoryDetailActivity
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter

class CategoryAdapter(mContext: Context, categoryList: ArrayList<CategoryBean>, layoutId: Int)
    : CommonAdapter<CategoryBean>(mContext, categoryList, layoutId) {

    /**
     * Loaded once per adapter from the app-wide assets and reused by every bind, so the font file
     * is not reopened for each row.
     */
    private val typeface = Typeface.createFromAsset(MyApplication.context.assets,
            "fonts/FZLanTingHeiS-DB1-GB-Regular.TTF")

    /**
     * Empties the current items before handing over the new list, then redraws all rows; nothing
     * here compares the old list with the new one.
     */
    fun replaceCategories(categoryList: ArrayList<CategoryBean>) {
        items.clear()
        setItems(categoryList)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, bean: CategoryBean, position: Int) {
        holder.setText(R.id.tv_category_name, "#" + bean.name)
        holder.getView<TextView>(R.id.tv_category_name).typeface = typeface
        holder.setImage(R.id.iv_category, object : ViewHolder.ImageBinder(bean.bgPicture) {
            override fun bind(imageView: ImageView, path: String) {
                // A gray color shows while the image loads, a half-size thumbnail is requested
                // alongside the full image, and the result cross-fades in.
                GlideApp.with(context)
                        .load(path)
                        .placeholder(R.color.color_darker_gray)
                        .transition(DrawableTransitionOptions().crossFade())
                        .thumbnail(0.5f)
                        .into(imageView)
            }
        })

        holder.setOnItemClickListener(View.OnClickListener {
            // The adapter's context must be an Activity; any other Context makes this cast throw
            // ClassCastException when the row is tapped.
            val intent = Intent(context as Activity, CategoryDetailActivity::class.java)
            intent.putExtra(IntentKeys.ExtraKeys.categoryKey(), bean)
            context.startActivity(intent)
        })

    }
}
