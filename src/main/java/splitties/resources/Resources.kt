/*
 * Context extensions that resolve color, color state list and pixel dimension resource ids through
 * ContextCompat or the Context's Resources.
 */
package splitties.resources

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

fun Context.styledColor(resId: Int): Int = ContextCompat.getColor(this, resId)

fun Context.colorSL(@ColorRes resId: Int): ColorStateList? = ContextCompat.getColorStateList(this, resId)

/**
 * The size is rounded to whole pixels, and a nonzero dimension gives at least 1.
 */
fun Context.styledDimenPxSize(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)
