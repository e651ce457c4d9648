/*
 * Handles the profile request's reply: the loading bar is hidden first, then the raw body is
 * parsed as a JSON map. When the code is 0 and data is present, the fields are copied into the
 * activity's current values. Then, inside a runOnUiThread block, the name, phone and email views
 * are filled, the avatar is loaded and the info is saved through UserManager. A network failure or
 * any exception while parsing shows an error HUD instead.
 */
package com.lantatec.yzune.xingcheng.intro

import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.UserManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 个人信息回调
class ProfileCallback(private val activity: PersonalInfoActivity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        activity.loadingBar.visibility = View.GONE
        
        try {
            // A null body also becomes null here, so it falls into the empty check below.
            val responseStr = response.body()?.string()
            if (responseStr.isNullOrEmpty()) {
                SimpleHud.error(activity, "服务器返回空数据")
                return
            }
            
            val gson = Gson()
            @Suppress("UNCHECKED_CAST")
            val responseMap = gson.fromJson(responseStr, Map::class.java) as Map<String, Any?>
            // Gson reads untyped JSON numbers as Double, so the value goes through Number before
            // toInt; a missing or non-numeric code becomes -1 and fails the success check.
            val code = (responseMap["code"] as? Number)?.toInt() ?: -1
            @Suppress("UNCHECKED_CAST")
            val data = responseMap["data"] as? Map<String, Any?>
            
            if (code == 0 && data != null) {
                // Missing or mistyped fields fall back to 0 or an empty string, so the display and
                // save steps never receive null.
                val id = (data["id"] as? Number)?.toInt() ?: 0
                val username = data["username"] as? String ?: ""
                val nickname = data["nickname"] as? String ?: ""
                val email = data["email"] as? String ?: ""
                val phone = data["phone"] as? String ?: ""
                val avatar = data["avatar"] as? String ?: ""
                
                activity.currentAvatarUrl = avatar
                activity.currentNickname = nickname
                activity.currentPhone = phone
                activity.currentEmail = email
                
                activity.runOnUiThread {
                    // 更新显示：昵称为空或与用户名相同时，优先显示邮箱，其次用户名
                    val displayName = if (nickname.isEmpty() || nickname == username) email.ifEmpty { username } else nickname
                    activity.tvDisplayName.text = displayName.ifEmpty { "未设置" }
                    activity.tvDisplayPhone.text = activity.maskPhone(phone)
                    activity.tvDisplayEmail.text = email.ifEmpty { "未设置" }
                    
                    // 加载头像
                    val fullAvatarUrl = activity.getFullAvatarUrl(avatar)
                    // With an empty URL Glide is skipped and the view keeps its current image.
                    if (fullAvatarUrl.isNotEmpty()) {
                        Glide.with(activity)
                            .load(fullAvatarUrl)
                            .placeholder(R.drawable.ic_html_avatar)
                            .error(R.drawable.ic_html_avatar)
                            .circleCrop()
                            .into(activity.ivAvatarView)
                    }
                    
                    // 保存到 UserManager
                    UserManager.saveUserInfo(activity, id, nickname, email, phone, avatar)
                }
            }
        } catch (e: Exception) {
            SimpleHud.error(activity, "加载失败: ${e.message}")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.loadingBar.visibility = View.GONE
        SimpleHud.error(activity, "网络错误")
    }
}
