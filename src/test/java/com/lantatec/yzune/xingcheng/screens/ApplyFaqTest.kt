/*
 * Covers the application list, the application submit page and the FAQ page under Robolectric. The
 * first test seeds eleven applications through the Retrofit service. It then checks that the list
 * loads in pages as it scrolls, that a resume during a page load restarts from the first page,
 * that a tapped entry opens a dialog with its URL, and that a new submission appears after a
 * resume. The second test checks FAQ grouping, search filtering, and view reports that reach the
 * server once per question per day.
 */
package com.lantatec.yzune.xingcheng.screens

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.apply_info.ApplyInfoActivity
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.faq.FaqActivity
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.schedule_import.LoginWebActivity
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ApplyFaqTest {

    @Test
    fun applicationsPageOpenInADialogAndASubmittedOneAppears() {
        signInDemo()
        // Eleven applications, 学校1 to 学校11, are sent synchronously through execute, so all exist
        // before the list opens.
        for (i in 1..11) {
            val json = Gson().toJson(mapOf("applyType" to 1, "title" to "学校$i", "content" to "http://jw$i.example.edu", "contactInfo" to "demo@example.com"))
            MyRetrofitUtils.instance.newService.submitApply(RequestBody.create(MediaType.parse("application/json"), json)).execute()
        }
        val listController = openHome().get().openFrom("申请情况", ApplyInfoActivity::class.java)
        val list = listController.get()
        // 学校2 shows while 学校1 does not, so 学校1 arrives only with a second page.
        await { list.text("学校2") != null }
        assertNull(list.text("学校1"))
        val scroll = list.window.decorView.find { it is NestedScrollView } as NestedScrollView
        // The content must be taller than the viewport before a scroll to its bottom can ask for
        // the next page.
        await { scroll.getChildAt(0).height > scroll.height }
        // Resumed while the second page is in flight, the list starts again from the first page.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        listController.pause().resume()
        // Sleeping and then running await lets the interrupted load finish and its result be
        // delivered. 学校1 still being absent shows that the restarted list dropped that page.
        Thread.sleep(300)
        await { true }
        assertNotNull(list.text("学校2"))
        assertNull(list.text("学校1"))
        // Scrolling to the top and back to the bottom requests the second page again.
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        await { list.text("学校1") != null }

        list.tap("学校1")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog shows the content field sent for 学校1, its URL.
        assertNotNull(dialog.window!!.decorView.find { it is TextView && it.text == "http://jw1.example.edu" })
        dialog.dismiss()

        val submit = list.openFrom("提交申请", LoginWebActivity::class.java).get()
        // The submit page is LoginWebActivity opened in apply mode.
        assertEquals("apply", submit.intent.getStringExtra("import_type"))
        val button = submit.window.decorView.find { it is Button && it.text == "提交申请" } as Button
        button.performClick()
        // With name and URL both empty, the button only warns.
        assertEquals("请填写学校名称和教务系统网址", toast())
        fun field(hint: String) = submit.window.decorView.find { it is EditText && it.hint == hint } as EditText
        field("学校名称").setText("星程大学")
        field("教务系统网址").setText("http://jw.xingcheng.example.edu")
        // 打开 loads the entered URL into the page's WebView.
        submit.tap("打开")
        val web = submit.window.decorView.find { it is WebView } as WebView
        assertEquals("http://jw.xingcheng.example.edu", shadowOf(web).lastLoadedUrl)
        // With both fields filled, submitting closes the page.
        button.performClick()
        await { submit.isFinishing }

        // A pause and resume reloads the list, which now includes the new school.
        listController.pause().resume()
        await { list.text("星程大学") != null }
    }

    @Test
    fun faqGroupsSearchesAndReportsAViewOncePerDay() {
        val faq = openHome().get().openFrom("常见问题", FaqActivity::class.java).get()
        // Waits until the group heading 课表导入 shows, which means the FAQ list has loaded.
        await { faq.text("课表导入") != null }
        assertNotNull(faq.text("忘记密码怎么办？"))
        val search = faq.window.decorView.find { it is EditText } as EditText
        // The lowercase query matches Wi-Fi, so search ignores case. Non-matching questions and
        // the 同步与备份 heading are hidden.
        search.setText("wi-fi")
        val wifi = "连接 Wi-Fi 时会自动同步吗？"
        assertNotNull(faq.text(wifi))
        assertNull(faq.text("忘记密码怎么办？"))
        assertNull(faq.text("同步与备份"))
        // A view reported from the results updates its count and keeps the results on screen.
        fun wifiViews() = ((faq.text(wifi)!!.parent as ViewGroup).getChildAt(1) as TextView).text.toString()
        val wifiSeen = wifiViews()
        faq.tap(wifi)
        ShadowDialog.getLatestDialog().dismiss()
        // The count changes while the filtered results stay on screen, which the next line
        // confirms.
        await { faq.text(wifi) != null && wifiViews() != wifiSeen }
        assertNull(faq.text("同步与备份"))
        // A query with no match shows 未找到相关问题, and clearing the query restores the full list.
        search.setText("火星")
        assertNotNull(faq.text("未找到相关问题"))
        search.setText("")

        val question = "我的学校不在导入列表中怎么办？"
        fun views() = ((faq.text(question)!!.parent as ViewGroup).getChildAt(1) as TextView).text.toString()
        // The count text ends in 次浏览, for example 12次浏览, which is parsed to 12.
        val seen = views().removeSuffix("次浏览").toInt()
        // The stub logs this line when a view of this question is reported.
        val line = "GET /api/faq/3 200"
        val reported = stubCount(line)
        faq.tap(question)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The first open the same day raises the shown count by one.
        await { views() == "${seen + 1}次浏览" }
        ShadowDialog.getLatestDialog().dismiss()
        faq.tap(question)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The second open must not report again. The sleep gives a request time to land before the
        // log is counted.
        Thread.sleep(300)
        await { true }
        assertEquals(reported + 1, stubCount(line))
    }
}
