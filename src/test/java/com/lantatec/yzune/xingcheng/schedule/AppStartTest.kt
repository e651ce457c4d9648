/*
 * Launches ScheduleActivity the way the home screen would, on an empty database. It checks that
 * the first start creates a type 1 default table and shows the signed-out profile panel with its
 * menu labels. It also checks that the first start counts the install, reports today's activity
 * and removes the course key from xingcheng_prefs. A second launch must reuse that table instead
 * of adding another.
 */
package com.lantatec.yzune.xingcheng.schedule

import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.utils.getPrefer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The database is cleared before each test.
     */
    private val db = AppDatabase.getDatabase(app)

    @Before
    fun emptyDatabase() = runBlocking(Dispatchers.IO) { db.clearAllTables() }

    private fun launch(): ScheduleActivity {
        // Uses the package's launcher intent, so the activity starts as it would from the home
        // screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, intent).setup().get()
        // The screen's fragment is added after launch, so the test waits for it before looking at
        // views.
        await { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity
    }

    @Test
    fun firstRunCreatesDefaultTableShowsProfileAndReportsOnce() {
        // Plants an old course value so the test can check that startup removes it.
        app.getPrefer().edit().putString("course", "[old]").apply()
        val activity = launch()

        // The view model's table is the one this start created, marked as default with type 1.
        val table = ViewModelProviders.of(activity).get(ScheduleViewModel::class.java).table
        assertEquals(1, table.type)
        assertEquals(table.id, runBlocking(Dispatchers.IO) { db.tableDao().getDefaultTableId() })
        val root = activity.supportFragmentManager.fragments.single().requireView()
        // The 点击登录 text shows the panel for a signed-out user.
        assertNotNull(root.find { it is TextView && it.text == "点击登录" })
        for (label in listOf("课表设置", "全局设置", "已添课程", "申请情况", "帮助与反馈", "常见问题", "关于")) {
            assertNotNull(label, root.find { it is TextView && it.text == label })
        }

        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Startup both records the install count and reports today's activity without any further
        // calls.
        await { app.getPrefer().getBoolean("has_count", false) }
        await { app.getPrefer().getString("last_activity_report_date", "") == today }
        assertNull(app.getPrefer().getString("course", null))

        // A later start reads the same default table instead of creating another.
        val again = launch()
        assertEquals(table.id, ViewModelProviders.of(again).get(ScheduleViewModel::class.java).table.id)
        // Only one table row exists after two starts.
        assertEquals(1, runBlocking(Dispatchers.IO) { db.tableDao().getTableSelectList() }.size)
    }
}
