/*
 * Reads the first bordered table as a grid, with each row after the header being a weekday and
 * each column after the first a period. Cells with enough text become courses carrying only a name
 * and one week number, with empty position and teacher and week type 0. Any exception stops
 * parsing and returns the courses built so far.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 表格解析器 — 在 table.table-bordered 中通过正则匹配课程内容
 */
class RegexTableParser(source: String) : Parser(source) {
    override fun generateCourseList(): List<Course> {
        val courses = mutableListOf<Course>()
        try {
            val doc = Jsoup.parse(source)
            // 取第一个 table.table-bordered 表格
            val table = doc.select("table.table-bordered").firstOrNull() ?: return courses
            val rows = table.select("tr")

            var currentDay = 0

            rows.forEachIndexed { rowIdx, row ->
                if (rowIdx == 0) return@forEachIndexed  // 跳过表头
                val cells = row.select("td")
                // Row order alone sets the day: the first data row is day 1, and rows past the
                // seventh are ignored.
                currentDay++
                if (currentDay > 7) return@forEachIndexed

                cells.forEachIndexed { cellIdx, cell ->
                    if (cellIdx == 0) return@forEachIndexed  // 跳过节次列
                    val period = cellIdx

                    val text = cell.text().trim()
                    if (text.length < 5) return@forEachIndexed

                    // 正则匹配课程名，匹配不到时取前 20 个字符
                    // The name runs from the leading Chinese characters to the first whitespace,
                    // so weeks, teacher and room after it are left out.
                    val nameMatch = Regex("^([\\u4e00-\\u9fff]+\\S*)").find(text)
                    val name = nameMatch?.groupValues?.get(1)?.trim() ?: text.substring(0, minOf(text.length, 20))
                    if (name.length < 2) return@forEachIndexed

                    // Only the first number directly followed by 周 counts, so "1-16周" gives 16,
                    // which is used as both start and end week.
                    val weekMatch = Regex("(\\d+)周").find(text)
                    val startWeek = weekMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1

                    // Each period covers two nodes, so column 3 becomes nodes 5–6.
                    courses.add(Course(name, currentDay, "", "", period * 2 - 1, period * 2, startWeek, startWeek, 0))
                }
            }
        } catch (e: Exception) {}
        return courses
    }
}
