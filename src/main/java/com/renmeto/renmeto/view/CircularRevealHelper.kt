/*
 * Runs a 300 ms circular reveal centred on a view. show grows the circle from the caller's radius
 * until it covers the view, and hide shrinks it back to the caller's radius and then hides the
 * view. Both paint the colour resource before starting and tell the listener only when the
 * animation ends. Centre and radius come from the current width and height, so the view must
 * already be laid out and attached.
 */
package com.renmeto.renmeto.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils
import androidx.core.content.ContextCompat

/**
 * Circular reveal of a view from its centre: show grows it from startRadius to cover the view,
 * hide shrinks it back; the view is tinted with colorRes while it moves.
 */
object CircularRevealHelper {

    interface RevealListener {
        fun onRevealShow()
        fun onRevealHide()
    }

    fun show(context: Context, view: View, startRadius: Int, colorRes: Int, listener: RevealListener) {
        val cx = view.width / 2
        val cy = view.height / 2
        // Half the diagonal reaches every corner from the centre: a 200×100 view gives cx 100, cy
        // 50 and a radius of about 111.8.
        val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius.toFloat(), finalRadius)
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes))
        // The view is made visible before the start, so the growing circle is drawn from the first
        // frame.
        view.visibility = View.VISIBLE
        anim.duration = 300
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                listener.onRevealShow()
            }
        })
        anim.start()
    }

    fun hide(context: Context, view: View, endRadius: Int, colorRes: Int, listener: RevealListener) {
        val cx = view.width / 2
        val cy = view.height / 2
        val initialRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, endRadius.toFloat())
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes))
        anim.duration = 300
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.INVISIBLE
                listener.onRevealHide()
            }
        })
        anim.start()
    }
}
