package com.lantatec.yzune.xingcheng.sync

/**
 * One time slot of a course as the schedule sync sends and receives it (Gson, field names as
 * JSON keys). Sections are inclusive; colorTag is the course colour.
 */
data class SyncCourseItem(
    val courseName: String,
    val teacher: String,
    val classroom: String,
    val weekDay: Int,
    val startSection: Int,
    val endSection: Int,
    val weekType: Int,
    val startWeek: Int,
    val endWeek: Int,
    val remark: String,
    val colorTag: String
)
