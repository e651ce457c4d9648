package com.lantatec.yzune.xingcheng.bean

import java.io.Serializable

/**
 * One timetable, a row of tablebean. The defaults describe a new table; id 0 lets the database
 * pick the key on insert. type 1 marks the default table. Colours are ARGB ints.
 */
data class TableBean(
    val id: Int = 0,
    val tableName: String = "我的课表",
    val nodes: Int = 11,
    val background: String = "",
    val timeTable: Int = 1,
    val startDate: String = "",
    val maxWeek: Int = 20,
    val itemHeight: Int = 56,
    val itemAlpha: Int = 60,
    val itemTextSize: Int = 12,
    val widgetItemHeight: Int = 56,
    val widgetItemAlpha: Int = 60,
    val widgetItemTextSize: Int = 12,
    val strokeColor: Int = 0x80FFFFFF.toInt(),
    val widgetStrokeColor: Int = 0x80FFFFFF.toInt(),
    val textColor: Int = 0xFF000000.toInt(),
    val widgetTextColor: Int = 0xFF000000.toInt(),
    val courseTextColor: Int = 0xFFFFFFFF.toInt(),
    val widgetCourseTextColor: Int = 0xFFFFFFFF.toInt(),
    val showSat: Boolean = true,
    val showSun: Boolean = true,
    val sundayFirst: Boolean = false,
    val showOtherWeekCourse: Boolean = true,
    val showTime: Boolean = false,
    val type: Int = 0
) : Serializable
