/*
 * Reads a timetable table into Course records, preferring tables with known ids or class, else the
 * first table in the page. Columns 1 to 7 of each row are days; each cell yields at most one
 * course, named by its first usable line, with weeks and nodes from the first ranges in the cell
 * text and empty room and teacher. Exceptions are swallowed and the courses gathered so far are
 * returned.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * Kingo 新版课程表解析器
 */
class KingoNewParser(source: String) : Parser(source) {
    override fun generateCourseList(): List<Course> {
        val courses = ArrayList<Course>()

        try {
            val doc = Jsoup.parse(source)
            // 优先查找指定 id/class 的表格，否则取第一个表格
            val table = doc.select("table#kbcx_table, table#courseTable, table.hasBorder").firstOrNull()
                ?: doc.select("table").firstOrNull()
                ?: return courses

            val rows = table.select("tr")
            for (row in rows) {
                val cells = row.select("td")
                // The first column holds the section labels, so the day is the cell's position
                // after it.
                var cellIdx = -1
                for (cell in cells) {
                    cellIdx++
                    if (cellIdx < 1) continue
                    // Cells past the seventh are ignored for the rest of the row.
                    if (cellIdx > 7) break // 最多7列

                    val text = cell.text().trim()
                    if (text.isEmpty() || text.length < 2) continue

                    val cDay = cellIdx

                    // 按换行分割
                    val html = cell.html()
                    val lines = html.split(Regex("<br\\s*/?>|\\n"))
                    // A cell whose HTML has no line break or newline gives a single line and adds
                    // no course.
                    if (lines.size >= 2) {
                        for (line in lines) {
                            val cleanLine = line.trim().replace(Regex("<[^>]+>"), "").trim()
                            // 取第一行长度不小于2且不是周次范围的文本作为课程名
                            if (cleanLine.length < 2 || (cleanLine.contains("周") && cleanLine.contains("-"))) continue
                            val name = cleanLine

                            // 解析周数
                            var startWeek = 1
                            var endWeek = 20
                            var startNode = 1
                            var endNode = 2

                            val allText = cell.text()
                            val weekRangeMatch = Regex("(\\d+)-(\\d+)周").find(allText)
                            if (weekRangeMatch != null) {
                                // The regex only matches digits, so the fallbacks apply only when
                                // a number is too large for Int.
                                startWeek = weekRangeMatch.groupValues[1].toIntOrNull() ?: 1
                                endWeek = weekRangeMatch.groupValues[2].toIntOrNull() ?: 20
                            }
                            val nodeMatch = Regex("(\\d+)-(\\d+)节").find(allText)
                            if (nodeMatch != null) {
                                startNode = nodeMatch.groupValues[1].toIntOrNull() ?: 1
                                endNode = nodeMatch.groupValues[2].toIntOrNull() ?: startNode + 1
                            }

                            courses.add(Course(name, cDay, "", "", startNode, endNode, startWeek, endWeek, 0))
                            // Only the first qualifying line is used, so a cell listing several
                            // courses yields just one.
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        return courses
    }
}
