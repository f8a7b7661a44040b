/*
 * Round countdown text button that draws a filled inner circle, an outline ring and a progress arc
 * under its text. reStart schedules a runnable that adds 1 to progress every timeMillis/100 ms
 * until 100, redrawing each step. The default of 5000 ms gives 50 ms per step, so the arc closes
 * after about 5 s. Detaching from the window cancels the pending step.
 */
package com.renmeto.renmeto.chongxie

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 圆形倒计时文字按钮：外圈、内圆和进度弧，reStart 后进度在 timeMillis 内走完一圈
 */
class CircleTextProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()
    private var outLineColor = Color.BLACK
    private var inCircleColor = Color.TRANSPARENT
    private var progressColor = Color.BLUE
    private var progressLineWidth = 8
    private var timeMillis = 5000L
    /**
     * A percentage from 0 to 100; each step adds one degree-fraction of 3.6 degrees to the arc.
     */
    private var progress = 0

    private val progressChangeTask = object : Runnable {
        override fun run() {
            // Drops any other pending copy of this runnable so only one chain of steps runs.
            removeCallbacks(this)
            progress += 1
            invalidate()
            // Stops scheduling once progress reaches 100, so the arc stays full.
            if (progress < 100) postDelayed(this, timeMillis / 100)
        }
    }

    fun setOutLineColor(color: Int) {
        outLineColor = color
        invalidate()
    }

    fun setInCircleColor(color: Int) {
        inCircleColor = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setProgressLineWidth(width: Int) {
        progressLineWidth = width
        invalidate()
    }

    fun reStart() {
        // Cancels a running countdown before resetting, so two chains never add up.
        removeCallbacks(progressChangeTask)
        progress = 0
        postDelayed(progressChangeTask, timeMillis / 100)
    }

    override fun onDetachedFromWindow() {
        // Stops the scheduled steps once the view leaves the window.
        removeCallbacks(progressChangeTask)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The circle fits the shorter side and is centred in the view.
        val size = Math.min(width, height).toFloat()
        val radius = size / 2
        paint.style = Paint.Style.FILL
        paint.color = inCircleColor
        // The fill stops a full line width inside the edge, so it sits inside the ring.
        canvas.drawCircle(width / 2f, height / 2f, radius - progressLineWidth, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = progressLineWidth.toFloat()
        paint.color = outLineColor
        // The ring's stroke is centred half a line width inside the edge, so its outer edge
        // touches the view bounds.
        canvas.drawCircle(width / 2f, height / 2f, radius - progressLineWidth / 2f, paint)
        paint.color = progressColor
        val half = progressLineWidth / 2f
        // The arc uses the same inset as the ring, so it covers the ring exactly.
        arcRect.set(width / 2f - radius + half, height / 2f - radius + half, width / 2f + radius - half, height / 2f + radius - half)
        // Starts at 12 o'clock and sweeps clockwise; progress 25 gives 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(arcRect, -90f, 360f * progress / 100, false, paint)
        // The text is drawn last, on top of the circles.
        super.onDraw(canvas)
    }
}
