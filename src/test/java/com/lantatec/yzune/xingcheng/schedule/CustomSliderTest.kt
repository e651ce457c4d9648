/*
 * Drives CustomSlider with raw touch events under Robolectric and records every value passed to
 * its change and confirm callbacks. The expected lists show how an x position becomes progress,
 * how values outside the track are clamped to 1 and maxProgress, and which events cause a report.
 */
package com.lantatec.yzune.xingcheng.schedule

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomSliderTest {

    @Test
    fun touchMapsToProgressWithinOneToMax() {
        val slider = CustomSlider(RuntimeEnvironment.getApplication(), 1f)
        slider.maxProgress = 20
        // A 200 px width with maxProgress 20 gives 10 px per step.
        slider.layout(0, 0, 200, 30)
        val changed = ArrayList<Int>()
        val confirmed = ArrayList<Int>()
        slider.onProgressChanged = { changed.add(it) }
        slider.onProgressConfirmed = { confirmed.add(it) }

        // Calls onTouchEvent directly at y 15, the middle of the 30 px height, with zero times.
        fun touch(action: Int, x: Float) = slider.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 15f, 0))
        touch(MotionEvent.ACTION_DOWN, 84f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        touch(MotionEvent.ACTION_MOVE, -40f)
        touch(MotionEvent.ACTION_MOVE, 1f)
        touch(MotionEvent.ACTION_UP, 1f)
        touch(MotionEvent.ACTION_UP, 1f)

        // 84 of 200 px times 20 gives 8.4, reported as 8. x 500 clamps to 20 and -40 clamps to 1.
        // The move to x 1 also gives 1, the same as the last value, so it is not reported again.
        assertEquals(listOf(8, 20, 1), changed)
        // Only the first ACTION_UP confirms; the second one adds nothing.
        assertEquals(listOf(1), confirmed)
        assertEquals(1, slider.progress)
    }
}
