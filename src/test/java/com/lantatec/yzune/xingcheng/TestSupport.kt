package com.lantatec.yzune.xingcheng

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.UserManager
import java.io.File
import java.time.Duration
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (Retrofit delivers callbacks there) until [done] holds, at most 5 s. */
fun await(done: () -> Boolean) {
    // Five-second budget. The condition is checked after each pass, so one that already holds
    // returns after the first pass.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Runs main-looper tasks due within 20 ms of virtual time before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // A real sleep lets Retrofit's background threads finish the network call.
        Thread.sleep(20)
    }
}

/** Lines of the stub server log: one per request ("POST /api/auth/login 200") and per e-mail code. */
fun stubLog(): List<String> = File(System.getProperty("xingcheng.stubLog")!!).readLines()

/** The last e-mail code the stub server logged for [email]. */
fun mailedCode(email: String): String =
    stubLog().last { it.startsWith("code $email ") }.substringAfterLast(' ')

/** First view under [this] (depth first) matching [match]; for screens built in code without ids. */
fun View.find(match: (View) -> Boolean): View? {
    if (match(this)) return this
    // Returns the first match found, with parents checked before their children.
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(match)?.let { return it }
    return null
}

fun json(vararg pairs: Pair<String, String>): RequestBody =
    RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf(*pairs)))

/** Signs in with the calls the login screen makes (captcha ticket, then login) and saves the session. */
fun signIn(context: Context, account: String, password: String) {
    val service = MyRetrofitUtils.instance.newService
    // The stub accepts any captcha_response, and the ticket it returns is passed on to login.
    val ticket = JSONObject(service.validateCaptcha(json("captcha_response" to "t")).execute().body()!!.string())
        .getJSONObject("data").getString("ticket")
    val d = JSONObject(service.userLogin(json("email" to account, "password" to password, "geetest_ticket" to ticket))
        .execute().body()!!.string()).getJSONObject("data")
    // Only the fields the login screen stores are saved; user_id stays unset.
    UserManager.saveLogin(context, d.getString("accessToken"), d.getString("username"), d.getString("realName"),
        d.getString("email"), d.getString("avatar"))
}
