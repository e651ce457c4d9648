/*
 * Looks up cell elements by id in HTML parsed with Jsoup, for days 1 to 5 and time slots 1 to 7.
 * Each cell's markup is split into positional parts, and the slot number fixes a two-node span.
 * parseWeekString expands the week part into one Course per range, and any exception ends parsing
 * with the courses gathered so far.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 基于 DIV ID 定位单元格的课表解析器
 *
 * 单元格 id 由星期与时间段编号拼接而成，内容按分隔符拆分后依次为：
 * 课程名、（第二段未使用）、教室、教师、周次
 *
 * ID 映射规则：
 *   星期：1=周一 ~ 5=周五
 *   时间段：1=第1-2节 ~ 7=第13-14节
 */
class GridIdParser(source: String) : Parser(source) {

    /**
     * Output is ordered by day, then slot, then week range.
     */
    override fun generateCourseList(): List<Course> {
        val courseList = ArrayList<Course>()
        try {
            val doc = Jsoup.parse(source)
            for (day in 1..5) {
                for (timeSlot in 1..7) {
                    val divId = day.toString() + "" + timeSlot + ""
                    // Ids with no matching element are skipped.
                    val element = doc.getElementById(divId) ?: continue
                    val cellText = element.html().trim()
                    // The length check runs on raw markup, so tags count toward the 3 characters.
                    if (cellText.length < 3) continue

                    // 拆分单元格内容
                    val parts = cellText.split("", "")
                    if (parts.isEmpty()) continue

                    // 课程名是第一段
                    val rawName = parts[0].trim()
                    val name = rawName.replace(Regex(""), "").trim()
                    if (name.length < 2) continue

                    // 提取教室、老师
                    val room = if (parts.size > 2) parts[2].trim().replace("".toRegex(), "").trim() else ""
                    // A cell with too few parts gets empty room or teacher, and parts after the
                    // fifth are ignored.
                    val teacher = if (parts.size > 3) parts[3].trim().replace("".toRegex(), "").trim() else ""

                    // 周次（第五段）
                    val weekStr = if (parts.size > 4) parts[4].trim() else ""

                    // Example: slot 3 gives nodes 5 and 6, and slot 7 gives 13 and 14.
                    val startNode = (timeSlot - 1) * 2 + 1
                    val endNode = startNode + 1

                    // 解析周次
                    val weekRanges = parseWeekString(weekStr)

                    for (weekRange in weekRanges) {
                        // A cell with several week ranges produces one Course per range, all with
                        // type 0.
                        courseList.add(Course(name, if (day <= 5) day else day - 5, room, teacher, startNode, endNode, weekRange.first, weekRange.second, 0))
                    }
                }
            }
        } catch (_: Exception) {}
        return courseList
    }

    /**
     * 解析周次字符串，返回周次区间列表；无法解析时默认为第 1-20 周
     */
    private fun parseWeekString(text: String): List<Pair<Int, Int>> {
        val ranges = ArrayList<Pair<Int, Int>>()
        // 按分隔符拆分为多段
        val parts = text.split("", "")
        for (part in parts) {
            val clean = part.trim().replace("", "")
            // Two pieces form a start and end range, and a non-numeric end collapses it to a
            // single week. One piece is a single week. A part with a non-numeric start, or with
            // more than two pieces, is ignored.
            val range = clean.split("", "")
            if (range.size == 2) {
                val start = range[0].trim().toIntOrNull() ?: continue
                val end = range[1].trim().toIntOrNull() ?: start
                ranges.add(Pair(start, end))
            } else if (range.size == 1) {
                val week = range[0].trim().toIntOrNull() ?: continue
                ranges.add(Pair(week, week))
            }
        }
        // An empty or wholly unparsable week string falls back to weeks 1 to 20.
        if (ranges.isEmpty()) {
            ranges.add(Pair(1, 20))
        }
        return ranges
    }
}
