package com.lantatec.yzune.xingcheng.schedule_import.bean

/**
 * 解析器导出的课程
 * type 0 每周，1 单周，2 双周
 */
data class Course(
    val name: String,
    val day: Int,
    val room: String,
    val teacher: String,
    val startNode: Int,
    val endNode: Int,
    val startWeek: Int,
    val endWeek: Int,
    val type: Int
)
