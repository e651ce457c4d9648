/*
 * Holds the shared colours, sizes and timings for the app's dialogs, and applies them to dialogs
 * and their views. Dialogs are created through the themed builder, and their window is sized right
 * away. Panel and button styling waits until the dialog is shown, because it runs from a show
 * listener. The remaining helpers build rounded backgrounds and run enter, exit and press
 * animations. All of them share one interpolator, and dp values are converted with the system
 * display density. The exit animations use small listener classes to report when they finish,
 * through an optional callback.
 */
package com.lantatec.yzune.xingcheng.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.appcompat.app.AlertDialog
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.lantatec.yzune.xingcheng.R

object DialogStyleHelper {

    /**
     * Reads the density from system resources on each access, not from a context, so every
     * dp-to-pixel conversion here uses the device's main display density.
     */
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /**
     * Used as a dim amount of 0x66 / 255 = 102 / 255 ≈ 0.4 of the window behind the dialog.
     */
    const val OVERLAY_ALPHA = 0x66

    const val DURATION_ALERT_IN = 280L
    const val DURATION_ALERT_OUT = 220L
    const val DURATION_SHEET_IN = 300L
    const val DURATION_SHEET_OUT = 250L
    const val DURATION_PRESS = 150L

    /**
     * One instance is shared by every animation here except the sheet exit, which uses a linear
     * interpolator.
     */
    val interpolator: FastOutSlowInInterpolator = FastOutSlowInInterpolator()

    const val BG_WHITE = Color.WHITE
    const val BG_DARK = 0xFF1C1C1E.toInt()
    const val TEXT_PRIMARY = 0xFF1A1A1A.toInt()
    const val TEXT_SECONDARY = 0xFF666666.toInt()
    const val TEXT_CAPTION = 0xFF999999.toInt()
    const val DIVIDER = 0xFFF2F2F7.toInt()
    const val DANGER = 0xFFFF3B30.toInt()
    const val HIGHLIGHT = 0xFFE5E5EA.toInt()
    const val HUD_BG = 0xB3000000.toInt()

    const val CORNER_ALERT = 28f
    const val CORNER_BOTTOM_SHEET = 28f
    const val CORNER_POPUP = 28f
    const val CORNER_BUTTON = 24f

    const val PADDING_HORIZONTAL = 24
    const val PADDING_VERTICAL = 28
    const val SPACING_TITLE_CONTENT = 12
    const val SPACING_CONTENT_BUTTON = 28

    const val TEXT_TITLE = 22f
    const val TEXT_BODY = 15f
    const val TEXT_BUTTON = 17f
    const val TEXT_CAPTION_SIZE = 13f

    fun themedBuilder(context: Context): AlertDialog.Builder {
        return AlertDialog.Builder(context, R.style.StarScheduleDialogTheme)
    }

    /**
     * A null dialog, or one without a window, is left untouched. Width and background are set
     * immediately, while panel and button styling waits for the show listener, when the alert
     * layout's views exist.
     */
    fun styleDialog(dialog: AlertDialog?) {
        if (dialog == null) return
        val window = dialog.window ?: return
        window.setDimAmount(OVERLAY_ALPHA / 255f)
        
        // Sets a fixed pixel width from getDialogWidth, while the height follows the content.
        val width = getDialogWidth(dialog.context)
        
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_window)

        // setOnShowListener replaces any show listener set on this dialog earlier, so callers
        // needing their own must set it after this call.
        dialog.setOnShowListener {
             try {
                 // getIdentifier resolves the platform alert layout's view ids by name at runtime.
                 // Panels that are not found are skipped through the safe calls, and any exception
                 // is swallowed by the catch below.
                 val contentPanel = dialog.findViewById<View>(dialog.context.resources.getIdentifier("contentPanel", "id", "android"))
                 contentPanel?.setBackgroundColor(Color.TRANSPARENT)
                 
                 val customPanel = dialog.findViewById<View>(dialog.context.resources.getIdentifier("customPanel", "id", "android"))
                 customPanel?.setBackgroundColor(Color.TRANSPARENT)

                 val topPanel = dialog.findViewById<View>(dialog.context.resources.getIdentifier("topPanel", "id", "android"))
                 topPanel?.setBackgroundColor(Color.TRANSPARENT)
                 
                 // Add extra padding above and below the button panel
                  val buttonPanel = dialog.findViewById<View>(dialog.context.resources.getIdentifier("buttonPanel", "id", "android"))
                  // The listener runs on every show; the tag marks a panel already padded, so
                  // showing the same dialog again keeps its padding.
                  if (buttonPanel != null && buttonPanel.tag == null) {
                      // Set before the padding change, so even if a later step throws, the panel
                      // is not padded twice on the next show.
                      buttonPanel.tag = true
                      // Adds 12 dp on top and 4 dp at the bottom to the existing padding.
                      buttonPanel.setPadding(buttonPanel.paddingLeft, buttonPanel.paddingTop + (12 * buttonPanel.context.resources.displayMetrics.density).toInt(), buttonPanel.paddingRight, buttonPanel.paddingBottom + (4 * buttonPanel.context.resources.displayMetrics.density).toInt())
                      // Give each button 8dp side margins
                      if (buttonPanel is ViewGroup) {
                          // Only children whose params are LinearLayout.LayoutParams get margins.
                          // At density 2.75, 8 dp becomes (8 * 2.75).toInt() = 22 px on each side.
                          for (i in 0 until buttonPanel.childCount) {
                              val child = buttonPanel.getChildAt(i)
                              val params = child.layoutParams
                              if (params is android.widget.LinearLayout.LayoutParams) {
                                  params.marginStart = (8 * buttonPanel.context.resources.displayMetrics.density).toInt()
                                  params.marginEnd = (8 * buttonPanel.context.resources.displayMetrics.density).toInt()
                                  child.layoutParams = params
                              }
                          }
                      }
                  }
            } catch (e: Exception) {
                // Ignore
            }
            
             // Adjust button text styles
             dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                 // Runs outside the try, so the buttons are still restyled when the panel lookup
                 // fails. Buttons the dialog lacks return null and are skipped.
                 isAllCaps = false
                 setTextColor(Color.BLACK)
                 textSize = TEXT_BUTTON
                 setTypeface(null, Typeface.BOLD)
             }
             dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                 isAllCaps = false
                 setTextColor(TEXT_SECONDARY)
                 // Negative and neutral buttons use 15 sp in the secondary colour, while the
                 // positive button gets TEXT_BUTTON (17 sp), bold, in black.
                 textSize = 15f
             }
             dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.apply {
                 isAllCaps = false
                 setTextColor(TEXT_SECONDARY)
                 textSize = 15f
             }
        }
    }

    /**
     * Converts the radius from dp to pixels. For example, 28 dp at density 3.0 gives an 84 px
     * corner radius.
     */
    fun createRoundedBg(
        color: Int = BG_WHITE,
        radiusDp: Float = 28f
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = radiusDp * density
        }
    }

    fun createPrimaryButtonBg(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.BLACK)
            cornerRadius = CORNER_BUTTON * density
        }
    }

    /**
     * Takes 80% of the context's screen width, capped at 360 dp. At 1080 px and density 3.0 this
     * gives min(864, 1080) = 864 px, and at 2560 px and density 2.0 it gives min(2048, 720) = 720
     * px.
     */
    fun getDialogWidth(context: Context): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val maxWidth = (360f * density).toInt()
        return (screenWidth * 0.8).toInt().coerceAtMost(maxWidth)
    }

    /**
     * Sets only the dim amount and a transparent window background, and does nothing for a null
     * dialog or window.
     */
    fun setupDialogAnimation(dialog: Dialog?) {
        dialog?.window?.apply {
            setDimAmount(OVERLAY_ALPHA / 255f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * The view is put in its start state before the animators are built, so it does not show at
     * full size and opacity before the first frame.
     */
    fun animateAlertIn(dialogView: View) {
        dialogView.alpha = 0f
        dialogView.scaleX = 0.9f
        dialogView.scaleY = 0.9f

        val alpha = ObjectAnimator.ofFloat(dialogView, "alpha", 0f, 1f)
        val scaleX = ObjectAnimator.ofFloat(dialogView, "scaleX", 0.9f, 1f)
        val scaleY = ObjectAnimator.ofFloat(dialogView, "scaleY", 0.9f, 1f)

        AnimatorSet().apply {
            playTogether(alpha, scaleX, scaleY)
            duration = DURATION_ALERT_IN
            interpolator = DialogStyleHelper.interpolator
            start()
        }
    }

    /**
     * The view is left transparent at 95% scale when the animation ends; onEnd, if given, runs at
     * that point.
     */
    fun animateAlertOut(dialogView: View, onEnd: (() -> Unit)? = null) {
        val alpha = ObjectAnimator.ofFloat(dialogView, "alpha", 1f, 0f)
        val scaleX = ObjectAnimator.ofFloat(dialogView, "scaleX", 1f, 0.95f)
        val scaleY = ObjectAnimator.ofFloat(dialogView, "scaleY", 1f, 0.95f)

        AnimatorSet().apply {
            playTogether(alpha, scaleX, scaleY)
            duration = DURATION_ALERT_OUT
            interpolator = DialogStyleHelper.interpolator
            addListener(AlertOutListener(onEnd))
            start()
        }
    }

    /**
     * Uses the view's current translationY as the resting position and starts it one parent-height
     * lower. With a parent 1600 px tall and translationY 0, it slides from 1600 to 0. A view
     * without a ViewGroup parent is not animated.
     */
    fun animateSheetIn(sheetView: View) {
        val parent = sheetView.parent as? ViewGroup ?: return
        val targetY = sheetView.translationY
        
        sheetView.translationY = parent.height.toFloat()
        sheetView.alpha = 0f

        val translateY = ObjectAnimator.ofFloat(sheetView, "translationY", parent.height.toFloat(), targetY)
        val alpha = ObjectAnimator.ofFloat(sheetView, "alpha", 0f, 1f)

        AnimatorSet().apply {
            playTogether(translateY, alpha)
            duration = DURATION_SHEET_IN
            interpolator = DialogStyleHelper.interpolator
            start()
        }
    }

    /**
     * Slides from wherever the view currently is down by the parent's height. If there is no
     * ViewGroup parent, it returns before adding the listener, so onEnd is never called.
     */
    fun animateSheetOut(sheetView: View, onEnd: (() -> Unit)? = null) {
        val parent = sheetView.parent as? ViewGroup ?: return
        
        val translateY = ObjectAnimator.ofFloat(sheetView, "translationY", sheetView.translationY, parent.height.toFloat())
        val alpha = ObjectAnimator.ofFloat(sheetView, "alpha", 1f, 0f)

        AnimatorSet().apply {
            playTogether(translateY, alpha)
            duration = DURATION_SHEET_OUT
            interpolator = LinearInterpolator()
            addListener(SheetOutListener(onEnd))
            start()
        }
    }

    /**
     * Runs in two phases, 150 ms each: it shrinks and fades, then the end action restores scale
     * and alpha to 1, giving 300 ms in total.
     */
    fun pressAnimation(view: View) {
        view.animate()
            .alpha(0.85f)
            .scaleX(0.98f)
            .scaleY(0.98f)
            .setDuration(DURATION_PRESS)
            .setInterpolator(DialogStyleHelper.interpolator)
            .withEndAction {
                view.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(DURATION_PRESS)
                    .setInterpolator(DialogStyleHelper.interpolator)
                    .start()
            }
            .start()
    }
}

/**
 * The animation framework also calls onAnimationEnd when the set is cancelled, so the callback
 * runs on cancel as well.
 */
private class AlertOutListener(private val onEnd: (() -> Unit)?) : android.animation.AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: android.animation.Animator) {
        onEnd?.invoke()
    }
}

/**
 * Same contract as AlertOutListener: invokes the optional callback once the sheet exit ends or is
 * cancelled.
 */
private class SheetOutListener(private val onEnd: (() -> Unit)?) : android.animation.AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: android.animation.Animator) {
        onEnd?.invoke()
    }
}
