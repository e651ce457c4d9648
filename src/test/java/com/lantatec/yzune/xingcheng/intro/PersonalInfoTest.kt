/*
 * Signs in through the real endpoints, then opens the home screen and finds the user card by its
 * displayed nickname. It clicks that card and follows the intent into PersonalInfoActivity. There
 * it checks the profile fields loaded from the server, the masked phone number and the user id
 * that gets stored locally.
 */
package com.lantatec.yzune.xingcheng.intro

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.signIn
import com.lantatec.yzune.xingcheng.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {

    @Test
    fun userCardOpensProfileWithMaskedPhone() {
        val app = RuntimeEnvironment.getApplication()
        // signIn runs its requests synchronously and saves the session before the home screen is
        // built.
        signIn(app, "demo", "demo123")
        val home = Robolectric.buildActivity(ScheduleActivity::class.java).setup().get()
        fun isName(v: View) = v is TextView && v.text.toString() == "演示用户"
        var card: View? = null
        await {
            // The card has no id, so the test looks for a clickable LinearLayout that contains the
            // nickname text, which may appear only after loading.
            card = home.window.decorView.find { it is LinearLayout && it.hasOnClickListeners() && it.find(::isName) != null }
            card != null
        }
        card!!.performClick()
        // The click starts the activity directly, so the intent can be taken without waiting.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, intent.component?.className)

        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).setup().get()
        // The screen shows the first three and last four digits of the phone with four stars in
        // between.
        await { info.tvDisplayPhone.text.toString() == "138****5678" }
        assertEquals("演示用户", info.tvDisplayName.text.toString())
        assertEquals("demo@example.com", info.tvDisplayEmail.text.toString())
        // Once the profile has loaded, the loading bar is hidden.
        assertEquals(View.GONE, info.loadingBar.visibility)
        // The user id 1 is stored locally once the profile has loaded.
        assertEquals(1, UserManager.getUserId(app))
    }
}
