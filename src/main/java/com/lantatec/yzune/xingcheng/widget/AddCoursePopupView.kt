/*
 * Shows a round plus button with up and down arrows that widen a range of nodes from a fixed
 * start, then reports that range through onAddClick. configure sets the range; the arrow handlers
 * move only endNode, within startNode..maxNode, and refresh the count label. show and dismiss
 * animate alpha and scale, and dismiss also detaches the view.
 */
package com.lantatec.yzune.xingcheng.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.lantatec.yzune.xingcheng.R

/**
 * 添加课程浮动按钮
 */
class AddCoursePopupView(context: Context) : FrameLayout(context) {

    /**
     * Receives the inclusive range on each tap of the plus button; the tap does not dismiss the
     * view.
     */
    var onAddClick: ((Int, Int) -> Unit)? = null // (startNode, endNode)
    var onDismiss: (() -> Unit)? = null

    /**
     * Converts dp to pixels, e.g. 32dp at density 3 gives 96px.
     */
    private val d = context.resources.displayMetrics.density

    private var startNode = 1
    private var endNode = 1
    private var maxNode = 11

    // UI 元素
    private val plusBtn: View
    private val upBtn: View
    private val downBtn: View
    private val countLabel: AppCompatTextView

    /**
     * Resets to a single node, which hides the label. start is not checked against max, so if
     * start is at or above max the up arrow cannot extend the range.
     */
    fun configure(start: Int, max: Int) {
        startNode = start
        endNode = start
        maxNode = max
        updateCountLabel()
    }

    init {
        // Room above the centre button for the up arrow and below it for the down arrow and the
        // count label, so all three lie inside the view's bounds and receive touches. They lie
        // wholly in the padding, so children must draw into it.
        setPadding(0, (36 * d).toInt(), 0, (68 * d).toInt())
        clipToPadding = false

        // 圆形 + 按钮
        plusBtn = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(DEFAULT_COLOR)
            }
            layoutParams = LayoutParams((32 * d).toInt(), (32 * d).toInt()).apply {
                gravity = Gravity.CENTER
            }

            val iconView = AppCompatImageView(context).apply {
                setImageResource(R.drawable.ic_schedule_add)
                setColorFilter(Color.WHITE)
                layoutParams = LayoutParams((20 * d).toInt(), (20 * d).toInt()).apply {
                    gravity = Gravity.CENTER
                }
            }
            addView(iconView)

            setOnClickListener {
                onAddClick?.invoke(startNode, endNode)
            }
        }
        addView(plusBtn)

        // 向上扩展按钮
        upBtn = createArrowBtn(true).apply {
            // A FrameLayout child's top is paddingTop plus topMargin, 36dp − 36dp = 0, so the
            // arrow sits flush with the view's top edge.
            layoutParams = LayoutParams((28 * d).toInt(), (28 * d).toInt()).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // The negative margin pushes the 28dp arrow above the 32dp centre button, into the
                // top padding.
                topMargin = (-36 * d).toInt()
            }
        }
        addView(upBtn)

        // 向下扩展按钮
        downBtn = createArrowBtn(false).apply {
            layoutParams = LayoutParams((28 * d).toInt(), (28 * d).toInt()).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // Its bottom lands 68dp − 36dp = 32dp above the view's bottom edge, inside the
                // bottom padding.
                bottomMargin = (-36 * d).toInt()
            }
        }
        addView(downBtn)

        // "N节" 标签
        countLabel = AppCompatTextView(context).apply {
            textSize = 11f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(DEFAULT_COLOR)
                cornerRadius = 10 * d
                setPadding((6 * d).toInt(), (2 * d).toInt(), (6 * d).toInt(), (2 * d).toInt())
            }
            visibility = GONE
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // Cancelling the full 68dp bottom padding puts the label's bottom on the view's
                // bottom edge, under the down arrow.
                bottomMargin = (-68 * d).toInt()
            }
        }
        addView(countLabel)

        // 拦截自身点击
        setOnClickListener { }
    }

    /**
     * Both arrows share the up-arrow drawable, and the down arrow is rotated 180 degrees. The
     * circle fill uses DEFAULT_COLOR's RGB with a low alpha.
     */
    private fun createArrowBtn(isUp: Boolean): View {
        return FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0x20EF6C7A)
            }

            val arrowView = AppCompatImageView(context).apply {
                setImageResource(R.drawable.ic_schedule_arrow_up)
                setColorFilter(DEFAULT_COLOR)
                layoutParams = LayoutParams((16 * d).toInt(), (16 * d).toInt()).apply {
                    gravity = Gravity.CENTER
                }
                if (!isUp) {
                    rotation = 180f
                }
            }
            addView(arrowView)

            // Example: with start 3 and max 11, two up taps give 3..5 and the label "3节" (count =
            // endNode − startNode + 1). A down tap when endNode is 3 does nothing.
            setOnClickListener {
                if (isUp) {
                    if (endNode < maxNode) {
                        endNode++
                        updateCountLabel()
                    }
                } else {
                    if (endNode > startNode) {
                        endNode--
                        updateCountLabel()
                    }
                }
            }
        }
    }

    private fun updateCountLabel() {
        if (endNode > startNode) {
            countLabel.text = "${endNode - startNode + 1}节"
            countLabel.visibility = VISIBLE
        } else {
            countLabel.visibility = GONE
        }
    }

    fun show() {
        // This only animates from 60% size and zero alpha to full over 250 ms; adding the view to
        // a parent is left to the caller.
        alpha = 0f
        scaleX = 0.6f
        scaleY = 0.6f
        animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun dismiss() {
        // Removal happens only when the parent is a FrameLayout, but onDismiss runs after the 200
        // ms animation either way.
        animate()
            .alpha(0f)
            .scaleX(0.6f)
            .scaleY(0.6f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                (parent as? FrameLayout)?.removeView(this)
                onDismiss?.invoke()
            }
            .start()
    }

    companion object {
        /**
         * As a literal, 0xFFEF6C7A is too large for Int, so it is a Long; toInt yields the opaque
         * ARGB int that setColor expects.
         */
        private const val DEFAULT_COLOR = 0xFFEF6C7A.toInt()
    }
}
