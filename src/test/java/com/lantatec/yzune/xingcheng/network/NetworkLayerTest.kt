/*
 * Tests two network-layer behaviours. First, a rejected token while signed in clears the session
 * and opens login as a new task. Second, the daily activity report and the install count are each
 * sent only once, tracked through keys in the xingcheng_prefs file.
 */
package com.lantatec.yzune.xingcheng.network

import android.content.Intent
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.intro.LoginActivity
import com.lantatec.yzune.xingcheng.intro.PersonalInfoActivity
import com.lantatec.yzune.xingcheng.stubLog
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.UserManager
import com.lantatec.yzune.xingcheng.utils.getPrefer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun unauthorizedWhileSignedInClearsSessionAndOpensLogin() {
        // This token is not valid on the stub server, so the profile request made by the screen
        // below is answered as unauthorized.
        UserManager.saveLogin(app, "expired-token", "demo", "演示用户", "demo@example.com", "")
        Robolectric.buildActivity(PersonalInfoActivity::class.java).setup()
        // The login screen is started from the application rather than from the activity, so the
        // application's shadow is the one checked.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // The flags must match exactly: login replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertFalse(UserManager.isLoggedIn(app))
    }

    @Test
    fun activityReportedOnceADayAndInstallCounted() {
        // Counts activity reports by their request lines in the stub server log.
        fun reports() = stubLog().count { it.startsWith("POST /api/stats/activity ") }
        MyRetrofitUtils.instance.reportActivity(app)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // The report is finished once today's date is stored under last_activity_report_date.
        await { getPrefer(app).getString("last_activity_report_date", "") == today }
        val sent = reports()
        // A second report on the same day must not send another request.
        MyRetrofitUtils.instance.reportActivity(app)
        MyRetrofitUtils.instance.addCount(app)
        // Waiting on addCount's flag also runs any pending main-looper work before the report
        // count is compared.
        await { getPrefer(app).getBoolean("has_count", false) }
        assertEquals(sent, reports())
    }
}
