/*
 * Describes one calendar event: its title, place, start and end, repeat setting, reminder options
 * and sync bookkeeping, with defaults for every field except title and the two times.
 */
package com.lantatec.yzune.xingcheng.bean

data class ScheduleEvent(
    val id: Long = 0,
    val title: String,
    val location: String = "",
    val description: String = "",
    val tagColor: String = "#3482FF",
    val tagName: String = "其他",
    val isAllDay: Boolean = false,
    val startTime: Long,
    val endTime: Long,
    val repeatType: Int = REPEAT_NONE,
    val repeatRule: String = "",
    val normalRemind: Boolean = false,
    val normalRemindOffset: Int = 10,
    val countdownRemind: Boolean = false,
    val countdownMinutes: Int = 0,
    val isDeleted: Boolean = false,
    val syncStatus: Int = 0,
    val belongUserId: Int = 0,
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis()
) {
    /**
     * Codes for repeatType; REPEAT_NONE, the default, marks a one-off event.
     */
    companion object {
        const val REPEAT_NONE = 0
        const val REPEAT_DAILY = 1
        const val REPEAT_WEEKLY = 2
        const val REPEAT_MONTHLY = 3
        const val REPEAT_YEARLY = 4
    }
}
