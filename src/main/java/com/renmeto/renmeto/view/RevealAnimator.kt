/*
 * Runs a 300 ms circular reveal anchored at the view's top-right corner (width, 0), either growing
 * the circle to cover the view or shrinking it to the caller's radius. The colour resource becomes
 * the background when the animation starts. The callback fires when it ends, after visibility has
 * been set.
 */
package com.renmeto.renmeto.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils
import androidx.core.content.ContextCompat
import kotlin.math.hypot

/**
 * 圆形揭示动画：从 View 右上角展开或收起
 */
object RevealAnimator {

    interface RevealCallback {
        fun onRevealShow()

        fun onRevealHide()
    }

    fun animateRevealShow(context: Context, view: View, startRadius: Int, color: Int, callback: RevealCallback) {
        val cx = view.width
        // The full diagonal is the distance from the top-right corner to the far bottom-left one:
        // a 300×400 view needs a radius of 500.
        val finalRadius = hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(view, cx, 0, startRadius.toFloat(), finalRadius)
        anim.duration = 300
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.setBackgroundColor(ContextCompat.getColor(context, color))
            }

            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.VISIBLE
                callback.onRevealShow()
            }
        })
        anim.start()
    }

    fun animateRevealHide(context: Context, view: View, finalRadius: Int, color: Int, callback: RevealCallback) {
        val cx = view.width
        val startRadius = hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(view, cx, 0, startRadius, finalRadius.toFloat())
        anim.duration = 300
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.setBackgroundColor(ContextCompat.getColor(context, color))
            }

            override fun onAnimationEnd(animation: Animator) {
                // INVISIBLE keeps the view's layout space, so surrounding views do not move when
                // it hides.
                view.visibility = View.INVISIBLE
                callback.onRevealHide()
            }
        })
        anim.start()
    }
}
