/*
 * Runs a two-step email sign-up screen: the user fills in the form, requests an email verification
 * code, then submits that code to finish registration. The send-code handler checks the form,
 * keeps the email, password and username in the activity's fields, and posts them as JSON. Only a
 * reply with code 0 sets the flag that lets the register handler proceed. The register handler
 * sends the kept email with the typed code, stores the returned login data through UserManager,
 * and opens the schedule screen. Both requests are asynchronous, and each button is disabled while
 * its request is pending.
 */
package com.lantatec.yzune.xingcheng.intro

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Patterns
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.schedule.ScheduleActivity
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.UserManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity() {

    /**
     * Set only when a send-code request starts; registration posts this value, not the current
     * field text, so editing the email after sending has no effect on the verify request.
     */
    private var savedEmail: String = ""
    private var savedPassword: String = ""
    private var savedUsername: String = ""
    /**
     * Becomes true only after a send-code reply with code 0 and is never reset, so the register
     * button needs at least one successful send in this activity's life.
     */
    private var emailSent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val etEmail = findViewById<TextInputEditText>(R.id.et_reg_email)
        val etUsername = findViewById<TextInputEditText>(R.id.et_reg_username)
        val etPassword = findViewById<TextInputEditText>(R.id.et_reg_password)
        val etConfirm = findViewById<TextInputEditText>(R.id.et_reg_confirm)
        val etVerifyCode = findViewById<TextInputEditText>(R.id.et_verify_code)
        val tilEmail = findViewById<TextInputLayout>(R.id.til_reg_email)
        val tilUsername = findViewById<TextInputLayout>(R.id.til_reg_username)
        val tilPassword = findViewById<TextInputLayout>(R.id.til_reg_password)
        val tilConfirm = findViewById<TextInputLayout>(R.id.til_reg_confirm)
        val tilVerifyCode = findViewById<TextInputLayout>(R.id.til_verify_code)
        val btnRegister = findViewById<MaterialButton>(R.id.btn_register)
        val tvLogin = findViewById<TextView>(R.id.tv_login)
        val btnSendCode = findViewById<MaterialButton>(R.id.btn_send_code)

        // Stops at the first invalid field and shows its error
        fun validateForm(): Boolean {
            val email = etEmail.text.toString().trim()
            val password = etPassword.text.toString().trim()
            val confirm = etConfirm.text.toString().trim()
            val username = etUsername.text.toString().trim()

            if (email.isEmpty()) {
                tilEmail.error = "请先输入邮箱"
                return false
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                tilEmail.error = "邮箱格式不正确"
                return false
            }

            if (username.isEmpty()) {
                tilUsername.error = "请输入用户名"
                return false
            }
            if (!username.matches(Regex("^[a-zA-Z0-9_]{4,20}$"))) {
                tilUsername.error = "用户名为4-20位字母/数字/下划线"
                return false
            }

            if (password.isEmpty()) {
                tilPassword.error = "请输入密码"
                return false
            }
            // Length is counted after trim, so "  12345 " counts as 5 characters and is rejected.
            if (password.length < 6) {
                tilPassword.error = "密码至少6位"
                return false
            }

            if (confirm.isEmpty()) {
                tilConfirm.error = "请确认密码"
                return false
            }
            if (password != confirm) {
                tilConfirm.error = "两次密码不一致"
                return false
            }

            return true
        }

        // 发送验证码
        btnSendCode.setOnClickListener {
            if (!validateForm()) return@setOnClickListener

            // These copies are what the later verify request relies on.
            savedEmail = etEmail.text.toString().trim()
            savedPassword = etPassword.text.toString().trim()
            savedUsername = etUsername.text.toString().trim()

            tilEmail.error = null
            tilUsername.error = null
            tilPassword.error = null
            tilConfirm.error = null
            // Disabling before enqueueing stops a second tap from sending a duplicate request
            // while this one is pending.
            btnSendCode.isEnabled = false
            btnSendCode.text = "发送中..."

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(mapOf("email" to savedEmail, "password" to savedPassword, "username" to savedUsername))
            )

            MyRetrofitUtils.getInstance().newService.registerSendCode(body).enqueue(
                object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        try {
                            // A missing body, including one on an error status, becomes an empty
                            // string; Gson then returns null for it, and the lookup below throws
                            // into the catch block, which re-enables the button.
                            val respStr = response.body()?.string() ?: ""
                            val respJson = Gson().fromJson(respStr, Map::class.java)
                            // Gson reads JSON numbers into a Map as Double, so the value is cast
                            // to Number and converted; a missing or non-numeric code becomes -1
                            // and goes to the failure branch.
                            val code = (respJson["code"] as? Number)?.toInt() ?: -1
                            val data = respJson["data"] as? Map<*, *>

                            if (code == 0) {
                                emailSent = true
                                // The server's data.message is preferred for both the helper text
                                // and the toast, with a fixed fallback when it is absent.
                                tilEmail.helperText = data?.get("message") as? String ?: "验证码已发送"
                                tilEmail.isHelperTextEnabled = true
                                SimpleHud.info(this@RegisterActivity, data?.get("message") as? String ?: "验证码已发送")
                                // 禁用发送按钮60秒
                                btnSendCode.isEnabled = false
                                // Ticks every 1000 ms over 60000 ms; for example 45300 ms left
                                // shows 45 seconds, because integer division drops the remainder.
                                // onFinish restores the label and re-enables the button.
                                object : CountDownTimer(60000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        btnSendCode.text = "重新发送(${millisUntilFinished / 1000}s)"
                                    }
                                    override fun onFinish() {
                                        btnSendCode.text = "发送验证码"
                                        btnSendCode.isEnabled = true
                                    }
                                }.start()
                            } else {
                                // On failure the server's top-level message is shown under the
                                // email field, and the button is re-enabled so the user can retry.
                                tilEmail.error = respJson["message"] as? String ?: "发送失败"
                                btnSendCode.isEnabled = true
                                btnSendCode.text = "发送验证码"
                            }
                        } catch (e: Exception) {
                            SimpleHud.error(this@RegisterActivity, "发送失败")
                            btnSendCode.isEnabled = true
                            btnSendCode.text = "发送验证码"
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        SimpleHud.error(this@RegisterActivity, "网络错误: ${t.message}")
                        btnSendCode.isEnabled = true
                        btnSendCode.text = "发送验证码"
                    }
                }
            )
        }

        // 注册按钮
        btnRegister.setOnClickListener {
            // The code is trimmed, so a code made only of spaces counts as empty.
            val inputCode = etVerifyCode.text.toString().trim()

            if (!emailSent) {
                SimpleHud.warning(this@RegisterActivity, "请先发送验证码")
                return@setOnClickListener
            }

            if (inputCode.isEmpty()) {
                tilVerifyCode.error = "请输入验证码"
                return@setOnClickListener
            }

            tilVerifyCode.error = null
            btnRegister.isEnabled = false
            btnRegister.text = "注册中..."

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(mapOf("email" to savedEmail, "code" to inputCode))
            )

            MyRetrofitUtils.getInstance().newService.registerVerify(body).enqueue(
                object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The button is restored before the reply is parsed, so it is usable again
                        // on every outcome, success included.
                        runOnUiThread {
                            btnRegister.isEnabled = true
                            btnRegister.text = "注册"
                        }
                        try {
                            val respStr = response.body()?.string() ?: ""
                            val respJson = Gson().fromJson(respStr, Map::class.java)
                            val code = (respJson["code"] as? Number)?.toInt() ?: -1
                            val data = respJson["data"] as? Map<*, *>

                            // Success needs both code 0 and a data object; code 0 without data
                            // falls through to the error toast.
                            if (code == 0 && data != null) {
                                // Missing fields fall back: the token to an empty string, the
                                // username and email to the values kept at send time, and the real
                                // name to the resolved username.
                                val token = data["accessToken"] as? String ?: ""
                                val username = data["username"] as? String ?: savedUsername
                                val realName = data["realName"] as? String ?: username
                                val email = data["email"] as? String ?: savedEmail
                                val avatar = data["avatar"] as? String ?: ""

                                UserManager.saveLogin(this@RegisterActivity, token, username, realName, email, avatar)
                                SimpleHud.success(this@RegisterActivity, "注册成功")
                                // finish() removes the sign-up screen, so Back from the schedule
                                // screen does not return here.
                                startActivity(Intent(this@RegisterActivity, ScheduleActivity::class.java))
                                finish()
                            } else {
                                val errMsg = respJson["message"] as? String ?: "注册失败"
                                SimpleHud.error(this@RegisterActivity, errMsg)
                            }
                        } catch (e: Exception) {
                            SimpleHud.error(this@RegisterActivity, "解析响应失败")
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // Network failure restores the button the same way as a reply does, then
                        // shows the throwable's message.
                        runOnUiThread {
                            btnRegister.isEnabled = true
                            btnRegister.text = "注册"
                        }
                        SimpleHud.error(this@RegisterActivity, "网络错误: ${t.message}")
                    }
                }
            )
        }

        // 返回登录
        tvLogin.setOnClickListener {
            // Finishing here means this form and any countdown state are discarded rather than
            // kept on the back stack.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
