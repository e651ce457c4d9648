/*
 * Runs a login screen where a captcha must be passed before credentials are sent. Tapping the
 * captcha button runs GeeTestHelper's verification. The resulting response is posted on a worker
 * thread to validateCaptcha, and the returned ticket is kept in verifiedTicket. The login click
 * checks the inputs against the mode in isEmailMode, requires that ticket, and hands off to
 * doLogin. doLogin posts the account, password and ticket, stores the session through UserManager
 * and opens ScheduleActivity on success. GeeTestHelper is initialised in onCreate, receives
 * configuration changes, and is destroyed in onDestroy.
 */
package com.lantatec.yzune.xingcheng.intro

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Patterns
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.utils.GeeTestHelper
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.UserManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {

    /**
     * Chooses which account rule the login click applies. It starts true, so email rules hold
     * until switchMode sets it false.
     */
    private var isEmailMode = true
    /**
     * Written from the worker thread in the captcha flow and read on the main thread by the login
     * click. It is reset to null only after a successful login, so one ticket is reused across
     * failed login attempts.
     */
    internal var verifiedTicket: String? = null  // 极验验证通过后的 ticket

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val etEmail = findViewById<TextInputEditText>(R.id.et_email)
        val etPassword = findViewById<TextInputEditText>(R.id.et_password)
        val tilEmail = findViewById<TextInputLayout>(R.id.til_email)
        val tilPassword = findViewById<TextInputLayout>(R.id.til_password)
        val btnLogin = findViewById<MaterialButton>(R.id.btn_login)
        val tvForgotPassword = findViewById<TextView>(R.id.tv_forgot_password)
        val tvRegister = findViewById<TextView>(R.id.tv_register)
        val tvTabEmail = findViewById<TextView>(R.id.tv_tab_email)
        val tvTabUsername = findViewById<TextView>(R.id.tv_tab_username)
        val btnGeetest = findViewById<MaterialButton>(R.id.btn_geetest)

        // 初始化极验
        GeeTestHelper.init(this)

        // 极验验证按钮
        btnGeetest.setOnClickListener {
            // Disabling first stops a second verification from starting while one runs. The
            // failure paths re-enable the button, while the success path leaves it disabled so the
            // ticket is not replaced.
            btnGeetest.isEnabled = false
            btnGeetest.text = "验证中..."

            GeeTestHelper.startVerification(
                onSuccess = { captchaResponse ->
                    // 将 captchaResponse 发给后端校验，换取 ticket
                    Thread {
                        // validateCaptcha is called with blocking execute(), so it runs on a new
                        // thread and every view change is posted back through runOnUiThread.
                        try {
                            val json = Gson().toJson(mapOf("captcha_response" to captchaResponse))
                            val body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                json
                            )
                            val response = MyRetrofitUtils.getInstance().newService
                                .validateCaptcha(body).execute()
                            // Gson parses untyped JSON numbers into Double, which is why code is
                            // read through Number and toInt. A missing or non-numeric code becomes
                            // -1, which counts as failure.
                            val result = Gson().fromJson(response.body()?.string() ?: "", Map::class.java)
                            val code = (result["code"] as? Number)?.toInt() ?: -1
                            @Suppress("UNCHECKED_CAST")
                            val ticket = (result["data"] as? Map<String, Any>)?.get("ticket") as? String ?: ""

                            // Both conditions must hold. For example, code 0 with an empty ticket
                            // still takes the error branch and re-enables the button.
                            if (code == 0 && ticket.isNotEmpty()) {
                                verifiedTicket = ticket
                                runOnUiThread {
                                    btnGeetest.text = "验证通过 ✓"
                                    btnGeetest.setTextColor(0xFF52C41A.toInt())
                                }
                            } else {
                                runOnUiThread {
                                    btnGeetest.isEnabled = true
                                    btnGeetest.text = "点击进行验证"
                                    btnGeetest.setTextColor(0xFF4E66B6.toInt())
                                    SimpleHud.error(this, result["message"] as? String ?: "验证失败")
                                }
                            }
                        } catch (e: Exception) {
                            runOnUiThread {
                                btnGeetest.isEnabled = true
                                btnGeetest.text = "点击进行验证"
                                btnGeetest.setTextColor(0xFF4E66B6.toInt())
                                SimpleHud.error(this, "网络错误: ${e.message}")
                            }
                        }
                    }.start()
                },
                onFailure = { error ->
                    runOnUiThread {
                        btnGeetest.isEnabled = true
                        btnGeetest.text = "点击进行验证"
                        btnGeetest.setTextColor(0xFF4E66B6.toInt())
                        SimpleHud.error(this, "验证失败: $error")
                    }
                }
            )
        }

        // 邮箱/用户名切换
        tvTabEmail.setOnClickListener {
            switchMode(tilEmail, etEmail, tvTabEmail, tvTabUsername, isEmail = true)
        }
        tvTabUsername.setOnClickListener {
            switchMode(tilEmail, etEmail, tvTabEmail, tvTabUsername, isEmail = false)
        }

        // 登录
        btnLogin.setOnClickListener {
            val account = etEmail.text.toString().trim()
            val password = etPassword.text.toString().trim()

            // The checks run in order, and the first one that fails sets its error and returns.
            // Later fields are not checked until earlier ones pass.
            if (account.isEmpty()) {
                tilEmail.error = if (isEmailMode) "请输入邮箱" else "请输入用户名"
                return@setOnClickListener
            }
            if (isEmailMode && !Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                tilEmail.error = "邮箱格式不正确"
                return@setOnClickListener
            }
            // Username mode accepts 4 to 20 letters, digits or underscores. "ab_1" passes, while
            // "abc" (3 characters) and "user-name" (hyphen) are rejected.
            if (!isEmailMode && !account.matches(Regex("^[a-zA-Z0-9_]{4,20}$"))) {
                tilEmail.error = "用户名为4-20位字母/数字/下划线"
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                tilPassword.error = "请输入密码"
                return@setOnClickListener
            }
            // Length is measured after trimming. "  12345 " becomes "12345", which is 5
            // characters, so it is rejected.
            if (password.length < 6) {
                tilPassword.error = "密码至少6位"
                return@setOnClickListener
            }
            // The ticket is checked last, so field errors appear before the captcha warning.
            if (verifiedTicket.isNullOrEmpty()) {
                SimpleHud.warning(this, "请先完成人机验证")
                return@setOnClickListener
            }

            // Stale errors are cleared only once every check has passed. The button stays disabled
            // until doLogin's callback restores it.
            tilEmail.error = null
            tilPassword.error = null
            btnLogin.isEnabled = false
            btnLogin.text = "登录中..."

            // The non-null assertion rests on the check above. verifiedTicket is otherwise set
            // only to a non-empty ticket or to null after a successful login.
            doLogin(account, password, verifiedTicket!!)
        }

        // 忘记密码
        tvForgotPassword.setOnClickListener {
            // Whatever is in the account field is passed as "prefill_email", whichever mode is
            // active.
            startActivity(Intent(this, ForgotPasswordActivity::class.java)
                .putExtra("prefill_email", etEmail.text.toString().trim()))
        }

        // 注册
        tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            // Finishing removes this screen, so going back from registration does not return here.
            finish()
        }

        // 如果传入了邮箱，预填
        intent.getStringExtra("prefill_email")?.let {
            // A prefilled account moves focus straight to the password field.
            etEmail.setText(it)
            etPassword.requestFocus()
        }
    }

    /**
     * Updates the mode flag, hint, input type and tab colours. It also clears the field and its
     * error, so text typed under one mode is not validated under the other.
     */
    private fun switchMode(
        tilEmail: TextInputLayout,
        etEmail: TextInputEditText,
        tvTabEmail: TextView,
        tvTabUsername: TextView,
        isEmail: Boolean
    ) {
        isEmailMode = isEmail
        if (isEmail) {
            tilEmail.hint = "邮箱"
            etEmail.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            tvTabEmail.setTextColor(0xFF4E66B6.toInt())
            tvTabUsername.setTextColor(0xFFAAAAAA.toInt())
        } else {
            tilEmail.hint = "用户名"
            etEmail.inputType = android.text.InputType.TYPE_CLASS_TEXT
            tvTabEmail.setTextColor(0xFFAAAAAA.toInt())
            tvTabUsername.setTextColor(0xFF4E66B6.toInt())
        }
        tilEmail.error = null
        etEmail.text?.clear()
    }

    /**
     * The account is sent under the "email" key in both modes, together with the password and the
     * captcha ticket, as a JSON body.
     */
    private fun doLogin(account: String, password: String, ticket: String) {
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf(
                "email" to account,
                "password" to password,
                "geetest_ticket" to ticket
            ))
        )

        // The button is looked up again because onCreate's local is not in scope here.
        val btnLogin = findViewById<MaterialButton>(R.id.btn_login)

        MyRetrofitUtils.getInstance().newService.userLogin(body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The button is restored before parsing, so it is usable again whatever the
                // response holds.
                runOnUiThread {
                    btnLogin.isEnabled = true
                    btnLogin.text = "登录"
                }
                try {
                    val result = Gson().fromJson(response.body()?.string() ?: "", Map::class.java)
                    val code = (result["code"] as? Number)?.toInt() ?: -1
                    @Suppress("UNCHECKED_CAST")
                    val data = result["data"] as? Map<String, Any>

                    // A success needs code 0 and a data object. Each missing or non-string session
                    // field is saved as "".
                    if (code == 0 && data != null) {
                        UserManager.saveLogin(
                            this@LoginActivity,
                            token = data["accessToken"] as? String ?: "",
                            refreshToken = data["refreshToken"] as? String ?: "",
                            username = data["username"] as? String ?: "",
                            realName = data["realName"] as? String ?: "",
                            email = data["email"] as? String ?: "",
                            avatar = data["avatar"] as? String ?: ""
                        )
                        // Dropping the ticket after success means the next login on a new screen
                        // needs a fresh verification.
                        verifiedTicket = null
                        SimpleHud.success(this@LoginActivity, "登录成功")
                        startActivity(Intent(this@LoginActivity, ScheduleActivity::class.java))
                        finish()
                    } else {
                        SimpleHud.error(this@LoginActivity, result["message"] as? String ?: "登录失败")
                    }
                } catch (e: Exception) {
                    // Any exception while reading or parsing the body ends here with a generic
                    // message. The button has already been restored above.
                    SimpleHud.error(this@LoginActivity, "解析响应失败")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                runOnUiThread {
                    // Transport failures restore the button the same way as a response does, then
                    // show the throwable's message.
                    btnLogin.isEnabled = true
                    btnLogin.text = "登录"
                }
                SimpleHud.error(this@LoginActivity, "网络错误: ${t.message}")
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards configuration changes so the captcha helper can adjust.
        GeeTestHelper.configurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with GeeTestHelper.init in onCreate and releases the helper when this screen is
        // destroyed.
        GeeTestHelper.destroy()
    }
}
