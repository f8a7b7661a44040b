/*
 * Glide transformation that scales the image to the output size and draws it with rounded corners.
 * Chosen corners can be kept square by painting a plain square over them. The radius and the four
 * corner choices all enter the disk cache key.
 */
package com.renmeto.renmeto.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角变换，可分别关闭四个角
 */
class RoundedCornersTransform(context: Context, radiusPx: Int) : BitmapTransformation() {

    private val radius = radiusPx.toFloat()

    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    /**
     * Passing true keeps a corner rounded. The flags store the opposite, and all corners are
     * rounded until this is called.
     */
    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = !leftTop
        exceptRightTop = !rightTop
        exceptLeftBottom = !leftBottom
        exceptRightBottom = !rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = android.graphics.Matrix()
        // The image is stretched on each axis with no aspect kept. For example, 400x200 into
        // 100x100 scales by 0.25 and 0.5.
        matrix.setScale(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        val w = outWidth.toFloat()
        val h = outHeight.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Each square uses the same shader, so it refills its corner with the image and makes it
        // square again. With radius 20 and width 100, the top-right square spans 80 to 100 by 0 to
        // 20.
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (exceptRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("RoundedCornersTransform$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom").toByteArray())
    }
}
