/*
 * Immutable value holding one schedule entry's display fields; with isHeader set, the same type
 * also carries a section header's text.
 */
package com.lantatec.yzune.xingcheng.schedule

data class CalendarItem(
    val id: Long = 0,
    val title: String = "",
    val location: String = "",
    val tagColor: String = "#3482FF",
    val tagName: String = "",
    val isAllDay: Boolean = false,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val isCourse: Boolean = false,
    val isHeader: Boolean = false,
    val headerText: String = ""
)
