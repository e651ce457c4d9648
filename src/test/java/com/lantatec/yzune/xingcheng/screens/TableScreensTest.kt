/*
 * Exercises the schedule settings and added-courses screens against the table the home screen
 * shows. The first test drags CustomSlider to a new node count, and after a resume the home table
 * has that count and an unchanged maxWeek. The second clears the table, checks the empty message,
 * then stores two courses with putCourses and checks both are listed.
 */
package com.lantatec.yzune.xingcheng.screens

import android.app.Activity
import android.view.MotionEvent
import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.schedule.CustomSlider
import com.lantatec.yzune.xingcheng.schedule_manage.ScheduleManageActivity
import com.lantatec.yzune.xingcheng.schedule_settings.ScheduleSettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TableScreensTest {

    @Test
    fun nodesSetOnTheSliderAreSavedAndShownAfterReturning() {
        val homeController = openHome()
        val before = homeController.get().table()
        // Choosing a value different from the current one makes a successful save visible.
        val target = if (before.nodes == 15) 16 else 15
        val settings = homeController.get().openFrom("课表设置", ScheduleSettingsActivity::class.java).get()
        val slider = settings.window.decorView.find { it is CustomSlider } as CustomSlider
        // Until layout, width is 0 and no x position would map to a step.
        await { slider.width > 0 }
        // Aims at the middle of the target's step. With width 200, maxProgress 20 and target 15, x
        // is 155, which truncates to 15.
        val x = slider.width * (target + 0.5f) / slider.maxProgress
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // The settings screen shows the number while the finger is still down.
        await { settings.text("$target") != null }
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        // Lifting the finger confirms the value, and the screen sets RESULT_OK.
        await { shadowOf(settings).resultCode == Activity.RESULT_OK }
        settings.finish()

        // A pause and resume makes the home screen read the table again.
        homeController.pause().resume()
        await { homeController.get().table().nodes == target }
        // maxWeek must survive saving the node count.
        assertEquals(before.maxWeek, homeController.get().table().maxWeek)
    }

    @Test
    fun addedCoursesListsTheTablesCoursesOrSaysThereAreNone() {
        val home = openHome().get()
        val tableId = home.table().id
        // Emptying the table makes the screen show its no-courses state.
        runBlocking { AppDatabase.getDatabase(home).tableDao().clearTable(tableId) }
        val empty = home.openFrom("已添课程", ScheduleManageActivity::class.java).get()
        await { empty.text("暂无课程") != null }

        putCourses(tableId, "高等数学", "大学英语")
        // A second ScheduleManageActivity is opened so it reads the newly stored courses.
        val listed = home.openFrom("已添课程", ScheduleManageActivity::class.java).get()
        await { listed.text("高等数学") != null && listed.text("大学英语") != null }
        assertNull(listed.text("暂无课程"))
    }
}
