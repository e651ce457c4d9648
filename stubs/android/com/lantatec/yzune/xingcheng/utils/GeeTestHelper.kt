/*
 * Stand-in for the GeeTest captcha service, which cannot be reached here: a plain dialog that
 * either passes (handing a fresh random response token to onSuccess, which the stub server's
 * captcha/validate turns into a one-use ticket) or is cancelled (onFailure).
 */
package com.lantatec.yzune.xingcheng.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import java.util.UUID

object GeeTestHelper {

    private var activity: Activity? = null
    private var dialog: AlertDialog? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun startVerification(onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val host = activity ?: return onFailure("未初始化")
        var done = false
        dialog = AlertDialog.Builder(host)
            .setTitle("人机验证")
            .setMessage("请确认您不是机器人")
            .setPositiveButton("我不是机器人") { _, _ ->
                done = true
                onSuccess(UUID.randomUUID().toString())
            }
            .setNegativeButton("取消", null)
            .setOnDismissListener { if (!done) onFailure("已取消") }
            .show()
    }

    // 对话框随配置变化自行重排，无需处理
    fun configurationChanged(newConfig: Configuration) {}

    // 只释放已销毁的页面；新的登录页可能已先调用 init
    fun destroy() {
        if (activity?.isDestroyed != true) return
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
        activity = null
    }
}
