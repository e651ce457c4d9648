package com.lantatec.yzune.xingcheng.feedback

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.SimpleHud

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 帮助与反馈：填写反馈内容（必填）和联系方式，提交到服务器。
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val d = resources.displayMetrics.density

        val root = createPageWithNavBar("帮助与反馈")

        val contentInput = createInput("请描述你遇到的问题或建议", d).apply {
            minLines = 6
            gravity = Gravity.TOP or Gravity.START
        }
        root.addView(contentInput)
        val contactInput = createInput("联系方式（选填）", d).apply { setSingleLine() }
        root.addView(contactInput)

        val submitBtn = Button(this).apply {
            text = "提交"
            textSize = 16f
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                setColor(0xFF4E66B6.toInt())
                cornerRadius = 12f * d
            }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48f * d).toInt()).apply {
                marginStart = (16f * d).toInt()
                marginEnd = (16f * d).toInt()
                topMargin = (8f * d).toInt()
            }
        }
        submitBtn.setOnClickListener {
            val content = contentInput.text.toString().trim()
            if (content.isEmpty()) {
                SimpleHud.warning(this, "请填写反馈内容")
                return@setOnClickListener
            }
            submitBtn.isEnabled = false
            submitFeedback(content, contactInput.text.toString().trim(), submitBtn)
        }
        root.addView(submitBtn)

        setContentView(root)
    }

    private fun createInput(hintText: String, d: Float) = EditText(this).apply {
        hint = hintText
        textSize = 14f
        setPadding((16f * d).toInt(), (12f * d).toInt(), (16f * d).toInt(), (12f * d).toInt())
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 12f * d
        }
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = (16f * d).toInt()
            marginEnd = (16f * d).toInt()
            topMargin = (12f * d).toInt()
        }
    }

    private fun submitFeedback(content: String, contact: String, submitBtn: Button) {
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf("content" to content, "contact" to contact))
        )
        MyRetrofitUtils.instance.newService.submitFeedback(body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                submitBtn.isEnabled = true
                try {
                    val jsonStr = response.body()?.string()
                    if (jsonStr.isNullOrEmpty()) {
                        SimpleHud.error(this@FeedbackActivity, "提交失败")
                        return
                    }
                    val json = JsonParser.parseString(jsonStr).asJsonObject
                    if ((json.get("code")?.asInt ?: -1) == 0) {
                        SimpleHud.success(this@FeedbackActivity, "感谢你的反馈")
                        finish()
                    } else {
                        SimpleHud.error(this@FeedbackActivity, json.get("message")?.asString ?: "提交失败")
                    }
                } catch (e: Exception) {
                    SimpleHud.error(this@FeedbackActivity, "提交失败: ${e.message}")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                submitBtn.isEnabled = true
                SimpleHud.error(this@FeedbackActivity, "网络错误")
            }
        })
    }
}
