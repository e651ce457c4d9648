/*
 * Shows short toasts for info, success, warning and error messages. All four levels look the same,
 * because each one forwards to the same private show.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.widget.Toast

/**
 * 轻提示：每种提示都是一条短 Toast
 */
object SimpleHud {

    fun info(context: Context, message: String) = show(context, message)

    fun success(context: Context, message: String) = show(context, message)

    fun warning(context: Context, message: String) = show(context, message)

    fun error(context: Context, message: String) = show(context, message)

    private fun show(context: Context, message: String) {
        // The application context is used so the toast does not keep a reference to an activity
        // that may finish while the toast is on screen.
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
