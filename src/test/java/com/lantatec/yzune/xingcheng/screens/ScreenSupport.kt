package com.lantatec.yzune.xingcheng.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean
import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.schedule.ScheduleViewModel
import com.lantatec.yzune.xingcheng.signIn
import com.lantatec.yzune.xingcheng.stubLog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The launcher screen, once its profile tab (ProfileFragment) shows. */
fun openHome(intent: Intent? = null): ActivityController<ScheduleActivity> =
    Robolectric.buildActivity(ScheduleActivity::class.java, intent).setup().also { c -> await { c.get().text("关于") != null } }

/**
 * The table held by the activity's ScheduleViewModel.
 */
fun ScheduleActivity.table() = ViewModelProviders.of(this).get(ScheduleViewModel::class.java).table

/**
 * Matches the whole text exactly; null when no TextView shows it.
 */
fun Activity.text(text: String) = window.decorView.find { it is TextView && it.text.toString() == text } as TextView?

/** Clicks the row, card or button that shows [text] (its nearest ancestor with a click listener). */
fun Activity.tap(text: String) {
    var v: View = text(text) ?: error("no \"$text\" on ${javaClass.simpleName}")
    // Climbs to the nearest ancestor with a click listener. Reaching the window root without one
    // fails on the cast, since the root's parent is not a View.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** Taps [row] and opens the screen it started, checking that it is [screen]. */
fun <T : Activity> Activity.openFrom(row: String, screen: Class<T>): ActivityController<T> {
    tap(row)
    // Robolectric's nextStartedActivity removes the intent from its queue, so each started screen
    // is read once.
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(screen.name, intent.component?.className)
    // The screen is built from the very intent that was started, so its extras arrive as sent.
    return Robolectric.buildActivity(screen, intent).setup()
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun signInDemo() = signIn(RuntimeEnvironment.getApplication(), "demo", "demo123")

/**
 * Counts exact matches, so the status code must be part of the line.
 */
fun stubCount(line: String) = stubLog().count { it == line }

/** Replaces the courses of [tableId] with one slot of each named course. */
fun putCourses(tableId: Int, vararg names: String) = runBlocking {
    // Both lists come from the same index, so the nth base and the nth detail describe one course.
    AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).courseDao().coverImport(
        names.mapIndexed { i, n -> CourseBaseBean(i + 1, n, "#7C90C7", tableId) },
        names.indices.map { CourseDetailBean(it + 1, it + 1, "A10$it", "王老师", 1, 2, 1, 16, 0, tableId) })
}
