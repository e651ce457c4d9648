/*
 * Draws a horizontal rounded track, a fill and a bar-shaped thumb, all sized from the density
 * factor d, and turns touch x positions into an integer progress. While a drag is active, each new
 * value fires onProgressChanged and triggers a redraw. Lifting or cancelling the touch fires
 * onProgressConfirmed once with the final value.
 */
package com.lantatec.yzune.xingcheng.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

/**
 * 自定义滑动条 - 圆角样式
 */
class CustomSlider(
    ctx: Context,
    private val d: Float
) : View(ctx) {
    /**
     * Touch updates keep this within 1..maxProgress; assigning it directly is not clamped and does
     * not redraw by itself.
     */
    var progress = 1
    var maxProgress = 20

    /**
     * Fires on every distinct value during a drag, while onProgressConfirmed fires only when the
     * gesture ends.
     */
    var onProgressChanged: ((Int) -> Unit)? = null
    var onProgressConfirmed: ((Int) -> Unit)? = null
    /**
     * Set on ACTION_DOWN so that MOVE and UP are only handled for gestures that began on this
     * view.
     */
    private var isDragging = false

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Sizes are given in dp and scaled by d; for example, d = 3 gives a 60px track and a 24x90px
     * thumb.
     */
    private val trackHeight = 20f * d
    private val thumbWidth = 8f * d
    private val thumbHeight = 30f * d
    private val cornerRadius = 10f * d
    private val thumbRadius = 4f * d

    init {
        trackPaint.color = 0xFFF0F2F5.toInt()
        fillPaint.color = 0xFF4E66B6.toInt()
        thumbPaint.color = 0xFF4E66B6.toInt()
    }

    /**
     * Width takes the spec size whatever its mode; height fits the thumb plus the vertical
     * padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = thumbHeight.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        // The track runs between the two paddings; touch mapping uses the same bounds so the two
        // stay consistent.
        val right = (width - paddingRight).toFloat()
        val trackTop = (height - trackHeight) / 2f
        val trackBottom = trackTop + trackHeight

        // 绘制轨道背景
        canvas.drawRoundRect(
            RectF(left, trackTop, right, trackBottom),
            cornerRadius, cornerRadius, trackPaint
        )

        // 绘制填充
        val progressRatio = if (maxProgress > 0) progress.toFloat() / maxProgress else 0f
        // For example, left 0, right 200, progress 5 and max 20 give a ratio of 0.25 and fillRight
        // 50; with d = 3 the thumb starts at 38.
        val fillRight = left + (right - left) * progressRatio
        val thumbX = fillRight - thumbWidth / 2f

        // Skips a zero-width fill, for example when progress is 0.
        if (fillRight > left) {
            canvas.drawRoundRect(
                RectF(left, trackTop, fillRight, trackBottom),
                cornerRadius, cornerRadius, fillPaint
            )
        }

        // 绘制滑块
        val thumbTop = (height - thumbHeight) / 2f
        // The thumb is centred on the fill's end, so at the extremes half of it extends past the
        // track.
        canvas.drawRoundRect(
            RectF(thumbX, thumbTop, thumbX + thumbWidth, thumbTop + thumbHeight),
            thumbRadius, thumbRadius, thumbPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
                updateProgressFromTouch(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    updateProgressFromTouch(event.x)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    onProgressConfirmed?.invoke(progress)
                    return true
                }
            }
        }
        // Other actions fall through to the default View handling.
        return super.onTouchEvent(event)
    }

    private fun updateProgressFromTouch(x: Float) {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val trackWidth = right - left
        // Before layout the width is 0, so the touch is ignored instead of dividing by zero.
        if (trackWidth <= 0) return

        val progressRatio = ((x - left) / trackWidth).coerceIn(0f, 1f)
        // A touch at 10% of the track with max 20 gives 2; the left edge gives 0, which is raised
        // to 1.
        val newProgress = (progressRatio * maxProgress).toInt().coerceIn(1, maxProgress)
        if (newProgress != progress) {
            progress = newProgress
            onProgressChanged?.invoke(progress)
            invalidate()
        }
    }
}
