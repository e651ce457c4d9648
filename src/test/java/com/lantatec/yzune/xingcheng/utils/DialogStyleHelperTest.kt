/*
 * Checks DialogStyleHelper under Robolectric: the window background of themedBuilder dialogs, what
 * styleDialog changes once the dialog shows, and the alpha animations for alerts and sheets. The
 * main looper is advanced by hand so posted styling and animations finish before the assertions.
 */
package com.lantatec.yzune.xingcheng.utils

import android.graphics.Color
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lantatec.yzune.xingcheng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogStyleHelperTest {

    /**
     * Runs main-looper work due within 400 ms, enough for posted styling and for the animations
     * here to end.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    @Test
    fun themedDialogIsStyledOnShowAndAnimates() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = DialogStyleHelper.themedBuilder(activity)
            .setTitle("标题").setMessage("内容")
            .setPositiveButton("确定", null).setNegativeButton("取消", null)
            .create()
        val bg = TypedValue()
        // The window background is read from the dialog's own themed context.
        dialog.context.theme.resolveAttribute(android.R.attr.windowBackground, bg, true)
        assertEquals(R.drawable.bg_dialog_window, bg.resourceId)

        // styleDialog is applied before show, and its effects are checked only after show and
        // idle, once AlertDialog has created its buttons.
        DialogStyleHelper.styleDialog(dialog)
        dialog.show()
        idle()
        val window = dialog.window!!
        // Dim amount is 0.4, and the positive button is black and not all caps, while the negative
        // button uses TEXT_SECONDARY.
        assertEquals(0.4f, window.attributes.dimAmount, 0.001f)
        val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        assertFalse(positive.isAllCaps)
        assertEquals(Color.BLACK, positive.currentTextColor)
        assertEquals(DialogStyleHelper.TEXT_SECONDARY, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).currentTextColor)

        val view = View(activity)
        var sheetEnded = false
        // The view has no parent yet when animateSheetOut starts, and its end callback is expected
        // never to run.
        DialogStyleHelper.animateSheetOut(view) { sheetEnded = true }
        FrameLayout(activity).addView(view)
        // Alpha drops to 0 at once and reaches 1 after idle.
        DialogStyleHelper.animateAlertIn(view)
        assertEquals(0f, view.alpha)
        idle()
        assertEquals(1f, view.alpha)
        var ended = false
        // Fading out ends at alpha 0 and then runs the callback.
        DialogStyleHelper.animateAlertOut(view) { ended = true }
        idle()
        assertTrue(ended)
        assertFalse(sheetEnded)
        assertEquals(0f, view.alpha)
    }
}
