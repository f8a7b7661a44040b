/*
 * Lays children left to right and wraps to a new line when the next child would pass the right
 * padding. onMeasure and onLayout run the same walk, so measured size and placement agree. Each
 * child's own LayoutParams add horizontal space after it and vertical space below its line. GONE
 * children take no room.
 */
package com.renmeto.renmeto.chongxie

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** 子 View 的水平、垂直间距 */
    class LayoutParams(val horizontalSpacing: Int, val verticalSpacing: Int) :
        ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    /**
     * Worked example with an inner width of 300 and children 120 wide with spacing 10: the first
     * child sits at x 0 and the second at 130, ending at 250. The third would end at 380, so it
     * wraps to the next line.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var maxRight = 0
        /**
         * Children may be at most the inner width, or unbounded when the parent gives no width
         * limit.
         */
        val childSpec = MeasureSpec.makeMeasureSpec(if (widthMode == MeasureSpec.UNSPECIFIED) 0 else width,
            if (widthMode == MeasureSpec.UNSPECIFIED) MeasureSpec.UNSPECIFIED else MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val lp = child.layoutParams as? LayoutParams
            val hs = lp?.horizontalSpacing ?: 0
            val vs = lp?.verticalSpacing ?: 0
            // A child that is first on its line never wraps, so one wider than the row still gets
            // a line of its own. With no width limit everything stays on one line.
            if (widthMode != MeasureSpec.UNSPECIFIED && x + child.measuredWidth > paddingLeft + width && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Tracks the rightmost edge, not counting trailing spacing, to use as the wrapped
            // width.
            maxRight = maxOf(maxRight, x + child.measuredWidth)
            x += child.measuredWidth + hs
            // Line height includes the vertical spacing, so each line is followed by that gap, the
            // last one included.
            lineHeight = maxOf(lineHeight, child.measuredHeight + vs)
        }
        val h = y + lineHeight + paddingBottom
        /**
         * An exact width is kept; otherwise the widest line plus padding is used, and resolveSize
         * keeps it within the parent's limit.
         */
        val w = if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else maxRight + paddingRight
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as? LayoutParams
            val hs = lp?.horizontalSpacing ?: 0
            val vs = lp?.verticalSpacing ?: 0
            // Matches the wrap test in onMeasure: the limit is the width minus the right padding,
            // and a line's first child never wraps.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + hs
            lineHeight = maxOf(lineHeight, child.measuredHeight + vs)
        }
    }

    /**
     * Children with other LayoutParams fail this check and are converted; the generate methods
     * return zero spacing, so such children and XML children get no gaps.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams = LayoutParams(0, 0)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(0, 0)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams = LayoutParams(0, 0)
}
