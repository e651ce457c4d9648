/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0 when
 * the system has no such resource.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context

object ViewUtils {

    /**
     * 状态栏高度（px），系统未提供时为 0
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
