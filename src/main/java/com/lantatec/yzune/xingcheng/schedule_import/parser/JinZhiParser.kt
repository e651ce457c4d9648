/*
 * Turns a timetable HTML page into Course records, reading only the first table that matches one
 * of several known selectors. Each td cell is read in one of three layouts: xq/jc attributes with
 * course blocks inside, a data-week attribute with arrange items, or plain text split on line
 * breaks. Every layout turns its week text into one Course per range through parseWeekRanges. Any
 * exception ends parsing, and the courses gathered so far are returned.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 金智教务课程表解析器
 */
class JinZhiParser(source: String) : Parser(source) {

    override fun generateCourseList(): List<Course> {
        val courses = ArrayList<Course>()

        try {
            val doc = Jsoup.parse(source)
            val tables = doc.select("table[id^=jsTbl_], table.MsoNormalTable, table.wut_table, table.x-table, .CourseFormTable")

            // 取第一个表格
            val table = tables.firstOrNull() ?: return courses

            // Jsoup's select searches all descendants, so rows and cells of tables nested inside
            // this one are visited too.
            val rows = table.select("tr")
            for (row in rows) {
                val cells = row.select("td")
                for (cell in cells) {
                    val xq = cell.attr("xq") // 星期
                    val jc = cell.attr("jc") // 节次
                    // A cell missing either attribute goes to one of the two fallback layouts
                    // below, and the continue at the end of this branch keeps it from reaching the
                    // xq/jc path.
                    if (xq.isEmpty() || jc.isEmpty()) {
                        // 另一种格式: data-week 属性
                        val dataWeek = cell.attr("data-week")
                        if (dataWeek.isNotEmpty()) {
                            // A data-week value that is not a number skips the whole cell.
                            val cDay = dataWeek.toIntOrNull() ?: continue
                            val beginUnit = cell.attr("data-begin-unit").toIntOrNull() ?: 0
                            val endUnit = cell.attr("data-end-unit").toIntOrNull() ?: 0
                            val courseItems = cell.select(".mtt_arrange_item")
                            for (item in courseItems) {
                                val name = item.select(".mtt_item_kcmc").text().trim()
                                if (name.isEmpty()) continue
                                val teacher = item.select(".mtt_item_jxbmc").text().trim()
                                val room = item.select(".mtt_item_room").text().trim()
                                val weekStr = item.select(".mtt_item_weeks").text().trim()
                                // Missing or non-positive units fall back: begin unit 3 with no
                                // end unit gives nodes 3 to 3, and neither unit gives 1 to 1.
                                val startNode = if (beginUnit > 0) beginUnit else 1
                                val endNode = if (endUnit > 0) endUnit else startNode
                                parseWeekAndAdd(courses, name, room, teacher, cDay, startNode, endNode, weekStr)
                            }
                        } else {
                            // 纯文本格式: 含“第x-y节”，各字段以 <br> 分隔
                            val html = cell.html()
                            // The test is on the raw cell HTML, so any cell containing both
                            // characters anywhere is treated as a course cell.
                            if (html.contains("第") && html.contains("节")) {
                                val rowspan = cell.attr("rowspan").toIntOrNull() ?: 1
                                // Day is the cell's position in its row, after the leading label
                                // cell, clamped to 1..7.
                                val cDay = cell.elementSiblingIndex().coerceIn(1, 7)
                                val parts = html.split("<br>", "<br/>", "<br />")
                                // Fields are positional: part 0 is the name, part 2 the teacher,
                                // part 3 the room and part 4 the weeks, while part 1 is not
                                // stored; missing trailing parts become empty strings.
                                if (parts.size >= 2) {
                                    val name = parts[0].trim().replace(Regex("<[^>]+>"), "").trim()
                                    val teacher = if (parts.size >= 3) parts[2].trim().replace(Regex("<[^>]+>"), "").trim() else ""
                                    val room = if (parts.size >= 4) parts[3].trim().replace(Regex("<[^>]+>"), "").trim() else ""
                                    // Markup is stripped from the week text as from the other fields;
                                    // parseWeekRanges drops parts that do not parse as numbers.
                                    val weekStr = if (parts.size >= 5) parts[4].trim().replace(Regex("<[^>]+>"), "").trim() else ""
                                    // The node range is searched in the whole cell HTML rather
                                    // than one part: 第3-4节 gives 3 to 4, and no match gives start
                                    // 1.
                                    val nodeMatch = Regex("第(\\d+)-?(\\d*)节").find(html)
                                    val startNode = nodeMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
                                    // Without an end node ("第x节" or no match), the end comes from rowspan:
                                    // start 3 with rowspan 2 gives end 4.
                                    val endNode = nodeMatch?.groupValues?.get(2)?.toIntOrNull() ?: (startNode + rowspan - 1)
                                    parseWeekAndAdd(courses, name, room, teacher, cDay, startNode, endNode, weekStr)
                                }
                            }
                        }
                        continue
                    }

                    // Non-numeric xq or jc skips the cell; the end node comes from rowspan, so jc
                    // 5 with rowspan 2 covers nodes 5 to 6.
                    val cDay = xq.toIntOrNull() ?: continue
                    val startNode = jc.toIntOrNull() ?: continue
                    val rowspan = cell.attr("rowspan").toIntOrNull() ?: 1
                    val endNode = startNode + rowspan - 1

                    // 解析课程
                    val courseEls = cell.select(".arrage, .mtt_arrange_item")
                    for (courseEl in courseEls) {
                        val name = courseEl.select(".mtt_item_kcmc, .courseName").text().trim()
                        if (name.isEmpty()) continue
                        val teacher = courseEl.select(".mtt_item_jxbmc, .teacherName").text().trim()
                        val room = courseEl.select(".mtt_item_room, .classroom").text().trim()
                        val weekStr = courseEl.select(".mtt_item_weeks, .weeks").text().trim()

                        // Same week handling as parseWeekAndAdd: one Course per parsed range, or
                        // weeks 1 to 20 with type 0 when the week text is empty.
                        if (weekStr.isNotEmpty()) {
                            val weekRanges = parseWeekRanges(weekStr)
                            for ((startWeek, endWeek, type) in weekRanges) {
                                courses.add(Course(name, cDay, room, teacher, startNode, endNode, startWeek, endWeek, type))
                            }
                        } else {
                            // 没有周数信息，默认第1-20周
                            courses.add(Course(name, cDay, room, teacher, startNode, endNode, 1, 20, 0))
                        }
                    }
                }
            }

        } catch (e: Exception) {
        }

        return courses
    }

    /**
     * Turns a week string into (start, end, type) triples, one per part split on comma, full-width
     * comma or semicolon: "1,3,5-8周" gives (1,1,0), (3,3,0) and (5,8,0).
     */
    private fun parseWeekRanges(weekStr: String): List<Triple<Int, Int, Int>> {
        val ranges = ArrayList<Triple<Int, Int, Int>>()
        // 处理 "1,3,5-8,10-12周" 这样的格式
        val parts = weekStr.split(",", "，", ";")
        for (part in parts) {
            // 单 marks a part as odd weeks only and 双 as even weeks only (Course.type 1 and 2).
            val type = if (part.contains("单")) 1 else if (part.contains("双")) 2 else 0
            val clean = part.trim()
                .replace("周", "")
                .replace("单", "")
                .replace("双", "")
                .replace("第", "")
            // A range with an unreadable end such as "5-" keeps only its start, giving (5,5,0);
            // parts whose start is not a number are dropped.
            val rangeParts = clean.split("-", "~")
            // Odd/even markers are stripped once the type is read, so "1-9单" becomes 1 to 9 in odd
            // weeks. A part like "1-2-3" splits into three pieces and is dropped.
            if (rangeParts.size == 2) {
                val s = rangeParts[0].trim().toIntOrNull() ?: continue
                val e = rangeParts[1].trim().toIntOrNull() ?: s
                ranges.add(Triple(s, e, type))
            } else if (rangeParts.size == 1) {
                val w = rangeParts[0].trim().toIntOrNull() ?: continue
                ranges.add(Triple(w, w, type))
            }
        }
        // When nothing parses, weeks 1 to 20 with type 0 are used, so callers always get at least
        // one range.
        if (ranges.isEmpty()) ranges.add(Triple(1, 20, 0))
        return ranges
    }

    /**
     * Appends one Course per parsed range; empty week text adds one Course for weeks 1 to 20, and
     * unparseable text reaches the same default through parseWeekRanges.
     */
    private fun parseWeekAndAdd(
        courses: ArrayList<Course>,
        name: String, room: String, teacher: String,
        cDay: Int, startNode: Int, endNode: Int, weekStr: String
    ) {
        if (weekStr.isNotEmpty()) {
            val weekRanges = parseWeekRanges(weekStr)
            for ((startWeek, endWeek, type) in weekRanges) {
                courses.add(Course(name, cDay, room, teacher, startNode, endNode, startWeek, endWeek, type))
            }
        } else {
            courses.add(Course(name, cDay, room, teacher, startNode, endNode, 1, 20, 0))
        }
    }
}
