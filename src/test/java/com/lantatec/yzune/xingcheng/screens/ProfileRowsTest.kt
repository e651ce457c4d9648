/*
 * Checks which screen each profile-tab row opens, first signed out and then signed in, and what
 * the About screen shows.
 */
package com.lantatec.yzune.xingcheng.screens

import com.lantatec.yzune.xingcheng.apply_info.ApplyInfoActivity
import com.lantatec.yzune.xingcheng.faq.FaqActivity
import com.lantatec.yzune.xingcheng.feedback.FeedbackActivity
import com.lantatec.yzune.xingcheng.intro.AboutActivity
import com.lantatec.yzune.xingcheng.intro.LoginActivity
import com.lantatec.yzune.xingcheng.schedule_manage.ScheduleManageActivity
import com.lantatec.yzune.xingcheng.schedule_settings.ScheduleSettingsActivity
import com.lantatec.yzune.xingcheng.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileRowsTest {

    @Test
    fun eachRowOpensItsScreenAndSignedOutRowsAskToSignIn() {
        val home = openHome().get()
        // Signed out, 申请情况 and 帮助与反馈 lead to LoginActivity, while the other rows open their own
        // screens.
        val rows = listOf(
            "课表设置" to ScheduleSettingsActivity::class.java, "全局设置" to SettingsActivity::class.java,
            "已添课程" to ScheduleManageActivity::class.java, "申请情况" to LoginActivity::class.java,
            "帮助与反馈" to LoginActivity::class.java, "常见问题" to FaqActivity::class.java,
            "关于" to AboutActivity::class.java)
        for ((row, screen) in rows) {
            // Clearing toasts makes the null check below apply only to this row's tap.
            ShadowToast.reset()
            home.tap(row)
            // The row name is the assert message, so a failure names the row.
            assertEquals(row, screen.name, shadowOf(home).nextStartedActivity.component?.className)
            assertEquals(row, if (screen == LoginActivity::class.java) "请先登录" else null, toast())
        }

        // After sign-in, the two guarded rows open their real screens.
        signInDemo()
        val signedIn = openHome().get()
        for ((row, screen) in listOf("申请情况" to ApplyInfoActivity::class.java, "帮助与反馈" to FeedbackActivity::class.java)) {
            signedIn.tap(row)
            assertEquals(row, screen.name, shadowOf(signedIn).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aboutShowsAppNameVersionAndChannel() {
        // The About screen must show the app name 星程课表, the version line 版本 1.0.0 (1) and the
        // channel line 渠道 official.
        val about = openHome().get().openFrom("关于", AboutActivity::class.java).get()
        assertNotNull(about.text("星程课表"))
        assertNotNull(about.text("版本 1.0.0 (1)"))
        assertNotNull(about.text("渠道 official"))
    }
}
