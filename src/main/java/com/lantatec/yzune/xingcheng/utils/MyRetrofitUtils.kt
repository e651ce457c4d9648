/*
 * Singleton that provides two Retrofit instances of one service interface. One is plain and built
 * when the singleton is constructed. The other is built by init, on an OkHttp client that attaches
 * a bearer token and reacts to 401/403 responses by clearing the session and opening the login
 * screen. init must run before newService is read, otherwise that getter throws. A device id
 * helper and two fire-and-forget reporting calls write their results into preferences.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.core.content.edit

import com.lantatec.yzune.xingcheng.intro.LoginActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

class MyRetrofitUtils private constructor() {

    companion object {
        /**
         * by lazy uses synchronized initialisation by default, so concurrent first access still
         * creates one instance.
         */
        val instance: MyRetrofitUtils by lazy { MyRetrofitUtils() }
        /**
         * The instance property already compiles to a JVM getInstance getter, so this function is
         * renamed for Java callers to avoid a signature clash.
         */
        @JvmName("obtainInstance") fun getInstance(): MyRetrofitUtils = instance
    }

    private var appContext: Context? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps bursts of 401/403 responses from scheduling more than one login redirect at a time.
     */
    private val isRedirectingToLogin = AtomicBoolean(false)

    // ===== 新版本 API（带 Token 认证）=====
    private val newBaseUrl = System.getProperty("xingcheng.baseUrl", "https://api.timetable.example/api/")
    /**
     * Stays null until init runs; calling init again replaces it with a fresh client.
     */
    private var newServiceInstance: MyRetrofitService? = null

    // ===== 旧版本 API（无认证）=====
    private val oldBaseUrl = System.getProperty("xingcheng.baseUrl", "https://api.timetable.example/api/")
    /**
     * No client is passed, so Retrofit uses its own default OkHttpClient, without the token and
     * response interceptors.
     */
    private val oldRetrofit = Retrofit.Builder()
        .baseUrl(oldBaseUrl)
        .build()
    val oldService: MyRetrofitService = oldRetrofit.create(MyRetrofitService::class.java)

    /**
     * 获取新版本服务（带 Token 认证）
     */
    val newService: MyRetrofitService get() {
        return newServiceInstance
            ?: throw IllegalStateException("MyRetrofitUtils not initialized. Call init(context) first.")
    }

    /**
     * 返回旧版本服务
     */
    fun getService(): MyRetrofitService = oldService

    /**
     * 初始化新版本服务（需要传入 Context）
     */
    fun init(context: Context) {
        // The application context outlives activities, and the interceptors use it for every later
        // request.
        appContext = context.applicationContext

        // The token is read on every request, so logging in or out takes effect without rebuilding
        // the client. An empty token sends the request unchanged.
        val authInterceptor = Interceptor { chain ->
            val original: Request = chain.request()
            val token = UserManager.getToken(appContext!!)
            val request = if (token.isNotEmpty()) {
                original.newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            } else {
                original
            }
            chain.proceed(request)
        }

        // Only acts when the user is still marked logged in, so after clearUserData, further
        // 401/403 responses are passed through without another logout.
        val authResponseInterceptor = Interceptor { chain ->
            val response = chain.proceed(chain.request())
            if (response.code() == 401 || response.code() == 403) {
                appContext?.let { context ->
                    if (UserManager.isLoggedIn(context)) {
                        UserManager.logoutServerAsync(context)
                        UserManager.clearUserData(context)
                        
                        // Redirect to login if not already redirecting
                        if (isRedirectingToLogin.compareAndSet(false, true)) {
                            // The redirect runs on the main thread after 100 ms. The flag is reset
                            // when the runnable runs, so a later auth failure can redirect again.
                            // NEW_TASK is needed to start an activity from an application context,
                            // and CLEAR_TASK drops the existing back stack.
                            handler.postDelayed({
                                isRedirectingToLogin.set(false)
                                try {
                                    val intent = Intent(context, LoginActivity::class.java).apply {
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    }
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    // Ignore
                                }
                            }, 100)
                        }
                    }
                }
            }
            response
        }

        // Interceptors run in the order they are added: the token is attached first, then the
        // response check sees the result.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .addInterceptor(authResponseInterceptor)
            .build()

        val newRetrofit = Retrofit.Builder()
            .baseUrl(newBaseUrl)
            .client(httpClient)
            .build()

        newServiceInstance = newRetrofit.create(MyRetrofitService::class.java)
    }

    /**
     * 生成设备ID
     */
    fun getDeviceId(context: Context): String {
        // A missing ANDROID_ID becomes "unknown", so the id still has three underscore-joined
        // parts.
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: "unknown"
        return "${androidId}_${Build.MANUFACTURER}_${Build.MODEL}"
    }

    /**
     * 用户统计
     */
    fun addCount(context: Context) {
        val call = oldService.addCount()

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: retrofit2.Response<ResponseBody>
            ) {
                // Any HTTP response, including an error code, marks the count as done. Only a
                // network failure leaves has_count unset.
                val sp = getPrefer(context)
                sp.edit {
                    putBoolean("has_count", true)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }

    /**
     * 活跃度上报（每天最多一次）
     */
    fun reportActivity(context: Context) {
        // The day is taken in the device's default time zone. The date is stored only after a
        // successful response, so a failed report is retried on the next call that day, and the
        // user id is added only when it is positive.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(Date())
        val sp = getPrefer(context)
        val lastDate = sp.getString("last_activity_report_date", "") ?: ""
        if (lastDate == today) return

        val deviceId = getDeviceId(context)
        val userId = UserManager.getUserId(context)
        
        val body = JSONObject().apply {
            put("deviceId", deviceId)
            if (userId > 0) {
                put("userId", userId)
            }
        }
        // Goes through newService, so calling this before init throws IllegalStateException.
        val call = newService.reportActivity(
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body.toString()
            )
        )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if (response.isSuccessful) {
                    getPrefer(context).edit {
                        putString("last_activity_report_date", today)
                    }
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
}
