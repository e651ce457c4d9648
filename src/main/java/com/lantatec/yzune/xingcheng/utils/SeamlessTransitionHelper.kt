/*
 * Starts an activity. When the OPlus seamless-animation API reports a nonzero version, it first
 * hands that API the launching view's on-screen rectangle and corner radius.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import com.oplus.animation.OplusViewSeamless

object SeamlessTransitionHelper {

    /**
     * 从 view 处无缝展开打开新页面；系统不支持时（getVersion 为 0）直接打开
     */
    fun startWithSeamless(view: View, intent: Intent, cornerRadiusDp: Float) {
        val context = view.context
        if (OplusViewSeamless.getVersion() > 0) {
            val rect = Rect()
            // This rectangle is in screen coordinates and covers only the part of the view that is
            // visible.
            view.getGlobalVisibleRect(rect)
            val bundle = Bundle().apply {
                putParcelable(OplusViewSeamless.BUNDLE_RECT, rect)
                // The radius goes from dp to px; for example, 12 dp at density 2.75 becomes 33 px.
                putFloat(OplusViewSeamless.BUNDLE_RADIUS, cornerRadiusDp * view.resources.displayMetrics.density)
            }
            OplusViewSeamless.setSeamlessView(view, context, bundle, null)
        }
        // This runs in both branches, so the activity still opens when animation support is
        // missing.
        context.startActivity(intent)
    }
}
