/*
 * Tests AddCoursePopupView by child position: 0 is the add button, 1 is the up arrow, 2 is the
 * down arrow and 3 is the node-count label. configure sets the start node and the maximum end
 * node. The arrows then move the end within that range, and the add click reports the range. The
 * layout and drawing checks make sure the arrows and label sit inside the popup's bounds, where
 * touches and paint reach them.
 */
package com.lantatec.yzune.xingcheng.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AddCoursePopupViewTest {

    @Test
    fun arrowsKeepRangeWithinStartAndMaxAndLabelCountsNodes() {
        val popup = AddCoursePopupView(RuntimeEnvironment.getApplication())
        val plus = popup.getChildAt(0)
        val up = popup.getChildAt(1)
        val down = popup.getChildAt(2)
        val label = popup.getChildAt(3) as TextView
        var added: Pair<Int, Int>? = null
        popup.onAddClick = { s, e -> added = s to e }

        popup.configure(3, 5)
        // At the start node the down arrow has no effect, so the range stays one node long.
        down.performClick()
        plus.performClick()
        assertEquals(3 to 3, added)
        // A range of one node hides the label.
        assertEquals(View.GONE, label.visibility)

        // From 3 the first two clicks reach 5. The last two are clamped at the maximum of 5.
        repeat(4) { up.performClick() }
        plus.performClick()
        assertEquals(3 to 5, added)
        assertEquals(View.VISIBLE, label.visibility)
        // The label counts nodes inclusively: 5 - 3 + 1 = 3.
        assertEquals("3节", label.text.toString())

        // Laid out at its own size, the popup holds the arrows and the label, so touches reach them.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popup.layout(0, 0, popup.measuredWidth, popup.measuredHeight)
        for (v in listOf(up, down, label)) assertTrue(v.top >= 0 && v.bottom <= popup.height)

        down.performClick()
        // One step down gives an end of 4, so 4 - 3 + 1 = 2.
        assertEquals("2节", label.text.toString())

        // Reconfiguring resets the end to the new start, even though the old range had been
        // extended.
        popup.configure(6, 8)
        plus.performClick()
        assertEquals(6 to 6, added)
        assertEquals(View.GONE, label.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun arrowAndLabelAreDrawnInThePadding() {
        val popup = AddCoursePopupView(RuntimeEnvironment.getApplication())
        popup.configure(3, 6)
        // Two up clicks from 3 give an end of 5, so the label is shown.
        repeat(2) { popup.getChildAt(1).performClick() }
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popup.layout(0, 0, popup.measuredWidth, popup.measuredHeight)
        val bitmap = Bitmap.createBitmap(popup.width, popup.height, Bitmap.Config.ARGB_8888)
        popup.draw(Canvas(bitmap))

        for (v in listOf(popup.getChildAt(1), popup.getChildAt(3))) {
            val x = (v.left + v.right) / 2
            val y = (v.top + v.bottom) / 2
            // ushr 24 takes the alpha byte of the ARGB pixel. A nonzero alpha at the child's
            // centre means something was painted there.
            assertNotEquals(0, bitmap.getPixel(x, y) ushr 24)
        }
    }
}
