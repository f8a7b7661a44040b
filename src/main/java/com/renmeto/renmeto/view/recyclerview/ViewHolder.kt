/*
 * Holds one row's views for CommonAdapter and caches each lookup by id, so rebinding a recycled
 * row skips findViewById. The setters return the holder so that calls chain. Images go through an
 * ImageBinder chosen by the caller.
 */
package com.renmeto.renmeto.view.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of CommonAdapter: finds the row's views once and keeps them.
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mViews = SparseArray<View>()

    /**
     * The cast is unchecked: asking for the wrong view type fails with a ClassCastException where
     * the caller uses the result.
     */
    fun <T : View> getView(viewId: Int): T {
        var view: View? = mViews.get(viewId)
        // A missing id is cached as null, and because get then returns null, the next call
        // searches again.
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    fun setViewVisibility(viewId: Int, visibility: Int): ViewHolder {
        getView<View>(viewId).visibility = visibility
        return this
    }

    /** Loads an image into the view through the given binder. */
    fun setImagePath(viewId: Int, imageBinder: ImageBinder): ViewHolder {
        imageBinder.loadImage(getView(viewId), imageBinder.path)
        return this
    }

    /** Click on the whole row. */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    /** How one image path is drawn into an ImageView (Glide, usually). */
    abstract class ImageBinder(path: String?) {
        val path: String = path ?: ""

        abstract fun loadImage(iv: ImageView, path: String)
    }
}
