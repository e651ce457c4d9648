/*
 * Drives the login, registration and password-reset screens from start to finish against the stub
 * server, and checks both on-screen errors and the stored session. Captcha tickets, e-mail codes
 * and login results all come from real requests, and their callbacks are run on the main looper by
 * await. Codes sent by e-mail are read from the stub server's log. A screen that succeeds finishes
 * by starting ScheduleActivity, or LoginActivity after a reset, and that started intent is what
 * each test waits for.
 */
package com.lantatec.yzune.xingcheng.intro

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.find
import com.lantatec.yzune.xingcheng.json
import com.lantatec.yzune.xingcheng.mailedCode
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.stubLog
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {

    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Clicks through TextView, which also covers buttons and clickable text links.
     */
    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()
    /**
     * Returns the TextInputLayout's error text, or null when the field shows no error.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Passes when the latest toast shows text, which appears only once the request's callback has
     * run on the main looper.
     */
    private fun awaitToast(text: String) = await { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Uses peek so that waiting does not consume the intent, and then takes it with
     * nextStartedActivity so it can be returned and checked.
     */
    private fun awaitStarted(from: Activity, target: Class<*>): Intent {
        await { shadowOf(from).peekNextStartedActivity()?.component?.className == target.name }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Opens the captcha dialog, confirms it with its positive button, and waits until the button
     * label shows the check has passed.
     */
    private fun passCaptcha(login: LoginActivity) {
        login.click(R.id.btn_geetest)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { login.findViewById<Button>(R.id.btn_geetest).text.toString() == "验证通过 ✓" }
    }

    @Test
    fun signInByEmailThenByUsername() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty e-mail field is rejected on the screen before any request is sent.
        login.click(R.id.btn_login)
        assertEquals("请输入邮箱", login.error(R.id.til_email))

        login.type(R.id.et_email, "demo@example.com")
        login.type(R.id.et_password, "wrong-pass")
        // Without a captcha ticket, the login stops with a toast and never reaches the server.
        login.click(R.id.btn_login)
        assertEquals("请先完成人机验证", ShadowToast.getTextOfLatestToast())

        passCaptcha(login)
        login.click(R.id.btn_login)
        // A wrong password is rejected by the server, and no token is saved.
        awaitToast("账号或密码错误")
        assertTrue(!UserManager.isLoggedIn(app))

        // The ticket survives the failed attempt; the right password signs in.
        login.type(R.id.et_password, "demo123")
        login.click(R.id.btn_login)
        awaitStarted(login, ScheduleActivity::class.java)
        // A successful login also finishes the login screen.
        assertTrue(login.isFinishing)
        assertEquals("demo", UserManager.getUsername(app))
        // The nickname is the realName from the login response.
        assertEquals("演示用户", UserManager.getNickname(app))

        // Clears the session so that the username login below starts signed out.
        UserManager.clearUserData(app)
        val byName = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The username tab reuses the et_email field for the account name.
        byName.click(R.id.tv_tab_username)
        byName.type(R.id.et_email, "demo")
        byName.type(R.id.et_password, "demo123")
        passCaptcha(byName)
        byName.click(R.id.btn_login)
        awaitStarted(byName, ScheduleActivity::class.java)
        // The e-mail is saved from the server response even when the user signs in by username.
        assertEquals("demo@example.com", UserManager.getEmail(app))
        assertTrue(UserManager.isLoggedIn(app))
    }

    @Test
    fun registerWithMailedCodeSignsIn() {
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        reg.type(R.id.et_reg_email, "reg@example.com")
        reg.type(R.id.et_reg_username, "reg_user")
        reg.type(R.id.et_reg_password, "secret1")
        reg.type(R.id.et_reg_confirm, "secret2")
        // Registering before a code has been sent is stopped with a toast.
        reg.click(R.id.btn_register)
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast())
        // Sending a code first checks that both passwords match, and shows the error on the
        // confirm field.
        reg.click(R.id.btn_send_code)
        assertEquals("两次密码不一致", reg.error(R.id.til_reg_confirm))

        reg.type(R.id.et_reg_confirm, "secret1")
        reg.click(R.id.btn_send_code)
        // The button's label changes to the resend text only after the code request succeeds.
        await { reg.findViewById<Button>(R.id.btn_send_code).text.startsWith("重新发送") }

        // A made-up code gets the server's wrong-code toast.
        reg.type(R.id.et_verify_code, "12345")
        reg.click(R.id.btn_register)
        awaitToast("验证码错误")

        // The real code is the one the stub server logged for this address.
        reg.type(R.id.et_verify_code, mailedCode("reg@example.com"))
        reg.click(R.id.btn_register)
        awaitStarted(reg, ScheduleActivity::class.java)
        assertEquals("reg_user", UserManager.getUsername(app))
        assertTrue(UserManager.isLoggedIn(app))

        // The e-mail is taken now.
        val again = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        again.type(R.id.et_reg_email, "reg@example.com")
        again.type(R.id.et_reg_username, "reg_user2")
        again.type(R.id.et_reg_password, "secret1")
        again.type(R.id.et_reg_confirm, "secret1")
        again.click(R.id.btn_send_code)
        // A second registration with the same address is rejected when the code is sent, with the
        // error shown on the e-mail field.
        await { again.error(R.id.til_reg_email) == "该邮箱已注册" }
    }

    @Test
    fun resetPasswordThenSignInWithIt() {
        val email = "forgot@example.com"
        val service = MyRetrofitUtils.instance.newService
        // Creates the account directly through the service with blocking execute calls, so it
        // exists before any screen opens.
        service.registerSendCode(json("email" to email, "username" to "forgot_user", "password" to "oldpass1")).execute()
        service.registerVerify(json("email" to email, "code" to mailedCode(email))).execute()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_email, email)
        login.click(R.id.tv_forgot_password)
        // The forgot-password screen is built from the intent the login screen started, so the
        // e-mail typed on the login screen reaches it.
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java,
            awaitStarted(login, ForgotPasswordActivity::class.java)).setup().get()
        val root = forgot.window.decorView
        // This screen's fields have no ids, so they are found by hint and the buttons by label.
        fun field(hint: String) = root.find { it is EditText && it.hint?.toString() == hint } as EditText
        fun button(text: String) = root.find { it is Button && it.text.toString() == text } as Button
        assertEquals(email, field("邮箱").text.toString())

        // Counts the log lines before sending, so that only a code logged after this point ends
        // the wait.
        val logged = stubLog().size
        button("发送验证码").performClick()
        await { stubLog().drop(logged).any { it.startsWith("code $email ") } }
        field("验证码").setText(mailedCode(email))
        field("新密码").setText("newpass1")
        field("确认新密码").setText("newpass2")
        button("重置密码").performClick()
        // A mismatch is caught on the screen, and the error is set on the EditText itself.
        assertEquals("两次密码不一致", field("确认新密码").error)

        field("确认新密码").setText("newpass1")
        button("重置密码").performClick()
        // A successful reset goes back to login with the address in prefill_email.
        val back = awaitStarted(forgot, LoginActivity::class.java)
        assertEquals(email, back.getStringExtra("prefill_email"))

        // A login screen built from that intent prefills the e-mail field.
        val again = Robolectric.buildActivity(LoginActivity::class.java, back).setup().get()
        assertEquals(email, again.findViewById<EditText>(R.id.et_email).text.toString())
        again.type(R.id.et_password, "oldpass1")
        passCaptcha(again)
        again.click(R.id.btn_login)
        // After the reset, the old password is rejected and only the new one signs in.
        awaitToast("账号或密码错误")
        again.type(R.id.et_password, "newpass1")
        again.click(R.id.btn_login)
        awaitStarted(again, ScheduleActivity::class.java)
        assertEquals("forgot_user", UserManager.getUsername(app))
    }
}
