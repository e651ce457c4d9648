/*
 * Keeps the signed-in session and the user profile in the private user_info preferences file.
 * saveLogin writes the token and account fields after sign-in. saveUserInfo later overlays the
 * profile with the id and phone. Every getter returns an empty string or 0 when its key is
 * missing. Being signed in means only that a non-empty token is stored, so clearUserData, which
 * wipes the whole file, also signs the user out. logoutServerAsync reads the token when it builds
 * its request, so it has to run before clearUserData.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.content.SharedPreferences
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 登录状态与用户信息
object UserManager {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE)

    /**
     * An empty token, which is what remains after clearUserData, counts as signed out.
     */
    fun isLoggedIn(context: Context): Boolean = getToken(context).isNotEmpty()

    /**
     * Kotlin treats getString's result as nullable, so the elvis operator turns a null into an
     * empty string.
     */
    fun getToken(context: Context): String = prefs(context).getString("token", "") ?: ""

    fun getUserId(context: Context): Int = prefs(context).getInt("user_id", 0)

    fun getUsername(context: Context): String = prefs(context).getString("username", "") ?: ""

    fun getNickname(context: Context): String = prefs(context).getString("nickname", "") ?: ""

    fun getAvatar(context: Context): String = prefs(context).getString("avatar", "") ?: ""

    fun getEmail(context: Context): String = prefs(context).getString("email", "") ?: ""

    fun saveLogin(
        context: Context,
        token: String,
        username: String,
        realName: String,
        email: String,
        avatar: String,
        refreshToken: String = ""
    ) {
        // realName is stored under the nickname key, which is what getNickname returns. apply
        // writes to disk in the background, but the values can be read back at once.
        prefs(context).edit()
            .putString("token", token)
            .putString("refresh_token", refreshToken)
            .putString("username", username)
            .putString("nickname", realName)
            .putString("email", email)
            .putString("avatar", avatar)
            .apply()
    }

    fun saveUserInfo(context: Context, id: Int, nickname: String, email: String, phone: String, avatar: String) {
        // This overwrites the nickname, email and avatar written by saveLogin and leaves the token
        // and username as they were.
        prefs(context).edit()
            .putInt("user_id", id)
            .putString("nickname", nickname)
            .putString("email", email)
            .putString("phone", phone)
            .putString("avatar", avatar)
            .apply()
    }

    // 通知服务端注销当前令牌，结果忽略
    fun logoutServerAsync(context: Context) {
        // The header is built when this call is created, so the token must still be stored at that
        // moment.
        MyRetrofitUtils.instance.newService.logout("Bearer ${getToken(context)}")
            .enqueue(object : Callback<ResponseBody> {
                // Both callbacks are empty: a success, an error status and a network failure are
                // all ignored, and nothing waits for the result.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            })
    }

    fun clearUserData(context: Context) {
        // clear removes every key in user_info, including user_id and phone, not only the token.
        prefs(context).edit().clear().apply()
    }
}
