/*
 * Turns a timetable page's HTML into Course entries. It picks the timetable table and treats each
 * cell's position in its row as the weekday. It splits each cell's content on line breaks into a
 * course name followed by week, period, room and teacher lines. parseWeekRanges then expands the
 * week text, and one Course is emitted per week range, each sharing the cell's other fields.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

class SouthSoftParser(source: String) : Parser(source) {
    override fun generateCourseList(): List<Course> {
        val courses = mutableListOf<Course>()
        try {
            val doc = Jsoup.parse(source)

            // 查找课表 table，找不到时退回到第一个 table
            val table = doc.select("table.kbtable, table#kbtable, table.border_1, table.tableBorder")
                .firstOrNull() ?: doc.select("table").firstOrNull() ?: return courses

            val rows = table.select("tr")
            for (tr in rows) {
                val tds = tr.select("td")
                // n is the cell's 1-based position in its row and becomes Course.day, so only the
                // first seven cells of a row are read.
                var n = 0
                for (td in tds) {
                    n++
                    if (n > 7) break
                    // A missing or non-numeric rowspan counts as 1; the value only serves to drop
                    // cells whose rowspan is zero or negative.
                    val rowspan = td.attr("rowspan").toIntOrNull() ?: 1
                    if (rowspan < 1) continue

                    val rawText = td.text().trim()
                    if (rawText.isEmpty() || rawText.length < 2) continue

                    val html = td.html()
                    // The raw HTML is split rather than the text, because text() would lose the
                    // line breaks; each part may still carry inline tags, which are stripped
                    // below.
                    val parts = html.split("<br>", "<br/>", "<br />", "\n")
                    if (parts.size < 2) continue

                    // 第一段：课程名
                    val name = parts[0].trim()
                        .replace(Regex("<[^>]+>"), "")
                        .trim()
                    if (name.isEmpty() || name.length < 2) continue

                    var teacher = ""; var room = ""; var weekText = ""; var periodText = ""
                    for (i in 1 until parts.size) {
                        val line = parts[i].trim()
                            .replace(Regex("<[^>]+>"), "")
                            .trim()
                        // A line containing 周 is taken as week text even if it also holds 节, and
                        // later matches overwrite earlier ones; the first two other non-empty
                        // lines go to room, then teacher.
                        when {
                            line.contains("周") -> weekText = line
                            line.contains("节") -> periodText = line
                            room.isEmpty() && line.isNotEmpty() -> room = line
                            teacher.isEmpty() && line.isNotEmpty() -> teacher = line
                        }
                    }

                    // For "3-4节" this gives startNode 3 and endNode 4; with no match the course
                    // defaults to periods 1 and 2.
                    val periodMatch = Regex("(\\d+)-(\\d+)节").find(periodText)
                    val startNode = periodMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    val endNode = periodMatch?.groupValues?.get(2)?.toIntOrNull() ?: (startNode + 1)

                    val weekRanges = parseWeekRanges(weekText)
                    for ((sw, ew, type) in weekRanges) {
                        courses.add(
                            Course(
                                name = name,
                                day = n,
                                room = room,
                                teacher = teacher,
                                startNode = startNode,
                                endNode = endNode,
                                startWeek = sw,
                                endWeek = ew,
                                type = type
                            )
                        )
                    }
                }
            }

        } catch (_: Exception) {}

        // An exception stops parsing early, but the courses collected up to that point are still
        // returned.
        return courses
    }

    /**
     * Splits week text on commas, full-width commas and semicolons into (startWeek, endWeek, type)
     * triples.
     */
    private fun parseWeekRanges(text: String): List<Triple<Int, Int, Int>> {
        val ranges = mutableListOf<Triple<Int, Int, Int>>()
        for (seg in text.split(",", "，", ";")) {
            // 单 marks odd weeks and 双 even weeks (Course.type 1 and 2). The week markers 周, 第,
            // 单 and 双 are then removed before splitting, so "单1-15周" becomes 1-15 in odd weeks.
            val type = if (seg.contains("单")) 1 else if (seg.contains("双")) 2 else 0
            val s = seg.trim().replace(Regex("[周第单双]"), "")
            val parts = s.split("-", "~")
            when {
                parts.size == 2 -> {
                    val a = parts[0].trim().toIntOrNull()
                    val b = parts[1].trim().toIntOrNull()
                    // A missing end, as in "3-", gives the single week 3; segments with no leading
                    // number or with more than one dash are dropped.
                    if (a != null) ranges.add(Triple(a, b ?: a, type))
                }
                parts.size == 1 -> {
                    val w = parts[0].trim().toIntOrNull()
                    if (w != null) ranges.add(Triple(w, w, type))
                }
            }
        }
        // Empty or wholly unreadable week text yields weeks 1 to 20 with type 0, so every cell
        // that reaches this call produces at least one Course.
        if (ranges.isEmpty()) ranges.add(Triple(1, 20, 0))
        return ranges
    }
}
