/*
 * Supplies the app's page, navigation bar, card and four text-level colours, and styles a trailing
 * row arrow. Each colour call resolves its resource through the given context, so the result
 * follows that context's configuration.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import com.lantatec.yzune.xingcheng.R

import splitties.resources.color

/**
 * 页面配色：页面、导航栏、卡片背景与四级文字颜色
 */
object GoldjucXStyle {

    fun pageBg(context: Context) = context.color(R.color.page_bg)

    fun navBarBg(context: Context) = context.color(R.color.nav_bar_bg)

    fun cardBg(context: Context) = context.color(R.color.card_bg)

    fun textPrimary(context: Context) = context.color(R.color.text_primary)

    fun textSecondary(context: Context) = context.color(R.color.text_secondary)

    fun textTertiary(context: Context) = context.color(R.color.text_tertiary)

    fun textQuaternary(context: Context) = context.color(R.color.text_quaternary)

    /**
     * 行尾箭头：返回图标转向右侧，16dp
     */
    fun applyArrowStyle(imageView: ImageView) {
        // 16 dp is converted to pixels and truncated by toInt; at density 3.0 that gives 48 px.
        val size = (16 * imageView.resources.displayMetrics.density).toInt()
        imageView.setImageResource(R.drawable.ic_back)
        imageView.rotation = 180f
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // These params replace any the view already had, including its margins and weight.
        imageView.layoutParams = LinearLayout.LayoutParams(size, size)
    }
}
