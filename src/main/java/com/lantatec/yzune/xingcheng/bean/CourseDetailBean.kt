package com.lantatec.yzune.xingcheng.bean

/**
 * One time slot of a course, a row of coursedetailbean; (id, tableId) names its CourseBaseBean.
 * It covers nodes startNode to startNode + step - 1 on day, from startWeek to endWeek.
 */
data class CourseDetailBean(
    val id: Int,
    val day: Int,
    val room: String?,
    val teacher: String?,
    val startNode: Int,
    val step: Int,
    val startWeek: Int,
    val endWeek: Int,
    val type: Int,
    val tableId: Int
)
