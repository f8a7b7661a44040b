/*
 * Detects the soft keyboard showing or hiding by watching the window's visible height on every
 * global layout. The first layout records the baseline height. After that, a shrink or growth of
 * more than 200 px is reported to the listener and becomes the new baseline. Smaller changes are
 * ignored and do not move the baseline.
 */
package com.renmeto.renmeto.chongxie

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 监听软键盘弹出与收起（按窗口可见高度的变化）
 */
class SoftKeyBoardListener(activity: Activity) {

    private val rootView = activity.window.decorView
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            // The first pass only records the height, so nothing is reported for the initial
            // layout.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            if (rootViewVisibleHeight == visibleHeight) return@OnGlobalLayoutListener
            // Worked example: a baseline of 1920 and a visible height of 1100 gives a difference
            // of 820, above 200, so keyBoardShow(820) is called and 1100 becomes the baseline.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                listener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                listener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            // The new instance is kept reachable by the layout listener registered in its init
            // block, so it keeps reporting after this call returns.
            SoftKeyBoardListener(activity).listener = onSoftKeyBoardChangeListener
        }
    }
}
