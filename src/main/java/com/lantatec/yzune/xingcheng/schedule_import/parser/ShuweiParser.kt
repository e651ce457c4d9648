/*
 * Builds courses from an EAMS schedule table, preferring the known class or id selectors and
 * otherwise using the first table on the page. Every row is scanned, and a cell's column position
 * gives the day. Each cell's <br>-separated lines are sorted into name, weeks, nodes, teacher and
 * room. Any exception stops parsing and returns what was collected.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 树维 EAMS 系统 — 表格课表
 */
class ShuweiParser(source: String) : Parser(source) {
    override fun generateCourseList(): List<Course> {
        val courses = mutableListOf<Course>()
        try {
            val doc = Jsoup.parse(source)
            // 树维常见表格 class
            val table = doc.select("table.scheduleTable, table.kbtable, table#kbtable").firstOrNull()
                ?: doc.select("table").firstOrNull()
                ?: return courses

            val rows = table.select("tr")
            rows.forEach { row ->
                val cells = row.select("td")
                cells.forEachIndexed { cellIdx, cell ->
                    if (cellIdx > 6) return@forEachIndexed  // 仅星期一到星期日

                    val html = cell.html().trim()
                    if (html.isEmpty() || html.length < 4) return@forEachIndexed

                    // 按 <br> 拆分单元格内容
                    val parts = html.split(Regex("<br\\s*/?>"))
                    if (parts.size < 2) return@forEachIndexed

                    val name = parts[0].trim().replace(Regex("<[^>]+>"), "").trim()
                    if (name.length < 2) return@forEachIndexed

                    var teacher = ""
                    var position = ""
                    var weekInfo = ""
                    var nodeInfo = ""

                    // Lines are classified in order, so a later weeks line overwrites an earlier
                    // one. The first unmatched line becomes the teacher, the second the position,
                    // and any further ones are dropped.
                    for (k in 1 until parts.size) {
                        val p = parts[k].trim().replace(Regex("<[^>]+>"), "").trim()
                        when {
                            p.contains("周") && p.contains("-") -> weekInfo = p
                            p.contains("节") -> nodeInfo = p
                            p.contains("单") || p.contains("双") -> weekInfo = p
                            teacher.isEmpty() -> teacher = p
                            position.isEmpty() -> position = p
                        }
                    }

                    val wm = Regex("(\\d+)-(\\d+)").find(weekInfo)
                    val startWeek = wm?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    // Missing or unmatched week text defaults to weeks 1–20.
                    val endWeek = wm?.groupValues?.get(2)?.toIntOrNull() ?: 20

                    val nm = Regex("(\\d+)-?(\\d*)").find(nodeInfo)
                    val startNode = nm?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    // "3-4节" gives nodes 3–4, while "5节" leaves the second group empty, so the
                    // range ends at 6. With no node text at all the range is 1–2.
                    val endNode = nm?.groupValues?.get(2)?.toIntOrNull() ?: (startNode + 1)

                    var weekType = 0
                    when {
                        // A weeks line containing both 单 and 双 gets type 1, because 单 is tested
                        // first.
                        weekInfo.contains("单") -> weekType = 1
                        weekInfo.contains("双") -> weekType = 2
                    }

                    courses.add(Course(name, cellIdx + 1, position, teacher, startNode, endNode, startWeek, endWeek, weekType))
                }
            }
        } catch (e: Exception) {}
        return courses
    }
}
