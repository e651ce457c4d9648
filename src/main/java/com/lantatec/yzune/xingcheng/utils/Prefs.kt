/*
 * Opens the app-wide private preferences file xingcheng_prefs, either through a plain function or
 * through a Context extension.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.content.SharedPreferences

fun getPrefer(context: Context): SharedPreferences =
    context.getSharedPreferences("xingcheng_prefs", Context.MODE_PRIVATE)

/**
 * Without its own JVM name, the extension would compile to the same static getPrefer(Context)
 * signature as the function above.
 */
@JvmName("getPreferOf")
fun Context.getPrefer(): SharedPreferences = getPrefer(this)
