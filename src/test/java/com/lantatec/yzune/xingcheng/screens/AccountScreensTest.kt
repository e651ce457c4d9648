/*
 * Drives the settings and feedback screens, opened from the home screen's profile tab, under
 * Robolectric. Requests go to the server stub, whose request log stubCount reads. The settings
 * test covers the signed-out prompt, a cloud upload and pull of the home table, and sign-out,
 * which calls the logout endpoint and returns to ScheduleActivity. The feedback test covers the
 * empty-content warning and one POST per sent form.
 */
package com.lantatec.yzune.xingcheng.screens

import android.content.Intent
import android.widget.EditText
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.feedback.FeedbackActivity
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.intro.LoginActivity
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.settings.SettingsActivity
import com.lantatec.yzune.xingcheng.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @Test
    fun settingsSyncsTheDefaultTableAndSignsOut() {
        // Signed out, there is no 退出登录 row, and an upload asks the user to sign in and starts
        // LoginActivity.
        val signedOut = openHome().get().openFrom("全局设置", SettingsActivity::class.java).get()
        assertNull(signedOut.text("退出登录"))
        signedOut.tap("上传课表到云端")
        assertEquals("请先登录", toast())
        assertEquals(LoginActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component?.className)

        signInDemo()
        val home = openHome().get()
        // One course is stored in the table that home shows, so the pull later reports one course.
        putCourses(home.table().id, "线性代数")
        val settings = home.openFrom("全局设置", SettingsActivity::class.java).get()
        settings.tap("上传课表到云端")
        // Upload and pull finish in the background, so the test waits for their toasts.
        await { toast() == "同步成功~" }
        settings.tap("从云端拉取课表")
        await { toast() == "拉取成功~ 已同步1门课程" }

        // Comparing with a count taken now keeps the check independent of lines already in the
        // stub log.
        val logouts = stubCount("POST /api/auth/logout 200")
        settings.tap("退出登录")
        // The account is cleared at once, while the logout request completes later, hence the
        // await that follows.
        assertFalse(UserManager.isLoggedIn(settings))
        await { stubCount("POST /api/auth/logout 200") == logouts + 1 }
        val back = shadowOf(settings).nextStartedActivity
        assertEquals(ScheduleActivity::class.java.name, back.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP brings the existing home screen back instead of stacking a new
        // one.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // Rebuilt from that intent, the profile tab shows the sign-in prompt again.
        openHome(back).get().text("点击登录")!!
    }

    @Test
    fun feedbackReachesTheServerAndEmptyContentWarns() {
        signInDemo()
        val feedback = openHome().get().openFrom("帮助与反馈", FeedbackActivity::class.java).get()
        // Tapping 提交 with an empty form only warns and sends nothing.
        feedback.tap("提交")
        assertEquals("请填写反馈内容", toast())
        val sent = stubCount("POST /api/feedback 200")
        fun field(hint: String) = feedback.window.decorView.find { it is EditText && it.hint == hint } as EditText
        field("请描述你遇到的问题或建议").setText("导入后周数不对")
        field("联系方式（选填）").setText("demo@example.com")
        feedback.tap("提交")
        // The screen closes after the POST succeeds, and only then is the thank-you toast checked.
        await { feedback.isFinishing }
        assertEquals("感谢你的反馈", toast())
        assertEquals(sent + 1, stubCount("POST /api/feedback 200"))
    }
}
