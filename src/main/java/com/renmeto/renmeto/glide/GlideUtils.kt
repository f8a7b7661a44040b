/*
 * Holds Glide transformations. GlideCircleTransform center-crops to a square, paints it as a
 * circle and can add a ring.
 */
package com.renmeto.renmeto.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

object GlideUtils {

    /** Crops the image to a circle with a ring of borderWidth (px) in borderColor around it. */
    class GlideCircleTransform(context: Context?, private val borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // The square is centered on the longer side. For example, 200x100 gives size 100, x 50
            // and y 0, and the output is 100x100 whatever outWidth and outHeight ask for.
            val size = Math.min(toTransform.width, toTransform.height)
            val x = (toTransform.width - size) / 2
            val y = (toTransform.height - size) / 2
            val squared = Bitmap.createBitmap(toTransform, x, y, size, size)
            val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val r = size / 2f
            canvas.drawCircle(r, r, r, paint)
            if (borderWidth > 0) {
                val border = Paint(Paint.ANTI_ALIAS_FLAG)
                border.style = Paint.Style.STROKE
                border.strokeWidth = borderWidth.toFloat()
                border.color = borderColor
                // A stroke is centered on its path, so shrinking the radius by half the width
                // keeps the ring inside. For example, size 100 and width 4 give radius 48, with
                // the stroke spanning 46 to 50.
                canvas.drawCircle(r, r, r - borderWidth / 2f, border)
            }
            return result
        }

        /**
         * Border width and color go into the cache key and into equals and hashCode, so different
         * rings are cached separately.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("GlideCircleTransform$borderWidth$borderColor".toByteArray())
        }

        override fun equals(other: Any?): Boolean =
            other is GlideCircleTransform && other.borderWidth == borderWidth && other.borderColor == borderColor

        override fun hashCode(): Int = ("GlideCircleTransform$borderWidth$borderColor").hashCode()
    }
}
