package com.lantatec.yzune.xingcheng.bean

/**
 * A course of one table, a row of coursebasebean. (id, tableId) is the key; color is a "#RRGGBB"
 * string.
 */
data class CourseBaseBean(
    val id: Int,
    val courseName: String,
    val color: String,
    val tableId: Int
)
