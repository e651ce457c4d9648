/*
 * Parses schedule HTML with Jsoup and turns table cells into Course entries, trying one table at a
 * time. Within a table, a running column counter becomes the day. Each cell's markup is split into
 * parts, and the parts are sorted into name, week, section, teacher and place text. Regex matches
 * then give week and node ranges, with defaults when nothing matches. The first table that yields
 * any course ends the search, and an exception returns whatever was collected so far.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 通用原生 HTML 表格解析器
 * 适用于使用 <table> 标签布局课表的教务系统
 *
 * 工作原理：
 * 1. 依次遍历页面中的 <table> 元素，行数过少的表格跳过
 * 2. 单元格所在列号（前 7 列）即星期几
 * 3. 未能解析出节次时，通过 rowspan 属性推算结束节次
 * 4. 从每个非空单元格提取课程名、教室、教师、周次信息
 */
open class GenericTableParser(source: String) : Parser(source) {

    /**
     * courseList is shared across tables, but the loop returns at the end of the first table that
     * adds anything, so later tables are only read while the list is still empty.
     */
    override fun generateCourseList(): List<Course> {
        val courseList = ArrayList<Course>()
        try {
            val doc = Jsoup.parse(source)
            val tables = doc.select("table")

            for (table in tables) {
                val rows = table.select("")
                // Tables with fewer than 3 selected rows are skipped.
                if (rows.size < 3) continue

                for (row in rows) {
                    val tds = row.select("")
                    // The counter restarts on every row, and each cell advances it even when that
                    // cell is skipped below.
                    var day = 0 // 当前列号，从 1 开始，作为星期几

                    for (td in tds) {
                        // Incrementing before any check keeps the column count right when later
                        // steps use continue.
                        day++
                        if (day > 7) continue

                        // A missing or non-numeric rowspan counts as 1; it matters only when no
                        // end node can be parsed.
                        val rowSpan = td.attr("rowspan").toIntOrNull() ?: 1
                        if (rowSpan < 1) continue

                        // 提取课程信息
                        val html = td.html().trim()
                        val text = td.text().trim()
                        if (text.isEmpty() || text.length < 3) continue

                        var teacher = ""
                        var place = ""
                        var weekDesc = ""
                        var sectionDesc = ""

                        // 按分隔符拆分单元格内容
                        val parts = Regex("").split(html)

                        // 提取课程名
                        val courseName: String

                        // Branches are tried in order and the first match wins. A later week match
                        // overwrites an earlier one. Teacher takes the first unclassified part,
                        // place the second, and any further unclassified parts are dropped.
                        if (parts.size >= 2) {
                            courseName = Regex("").replace(parts[0].trim(), "").trim()
                            for (i in 1 until parts.size) {
                                val part = Regex("").replace(parts[i].trim(), "").trim()
                                when {
                                    part.contains("") -> weekDesc = part
                                    part.contains("") -> sectionDesc = part
                                    part.contains("") || part.contains("") -> weekDesc = part
                                    teacher.isEmpty() -> teacher = part
                                    place.isEmpty() -> place = part
                                }
                            }
                        } else {
                            // 只有一段时，从文本内容中同时提取课程名、周次和节次
                            courseName = Regex("").replace(text, "").trim()
                            // With a single part, the whole cell text is searched for both the
                            // week and the section patterns below.
                            weekDesc = text
                            sectionDesc = text
                        }

                        // 课程名长度过短，跳过
                        if (courseName.length < 2) continue

                        // 解析周次
                        val weekMatch = Regex("").find(weekDesc)
                        // With no match the course spans weeks 1 to 20.
                        val startWeek = weekMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
                        val endWeek = weekMatch?.groupValues?.get(2)?.toIntOrNull() ?: 20

                        // 解析节次，缺少结束节次时按 rowspan 推算
                        val sectionMatch = Regex("").find(sectionDesc)
                        val startNode = sectionMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
                        // Example: no section match with rowspan 2 gives start 1 and end 1+2-1=2;
                        // a match holding only a start of 3 with rowspan 2 gives end 4.
                        val endNode = sectionMatch?.groupValues?.get(2)?.toIntOrNull() ?: (startNode + rowSpan - 1)

                        // 检测周类型
                        var weekType = 0
                        // The whole cell text is checked, and the first condition takes priority
                        // when both hold.
                        if (text.contains("")) weekType = 1
                        else if (text.contains("")) weekType = 2

                        // Reversed or non-positive ranges, such as weeks 10 to 5, drop the cell.
                        if (startWeek < 1 || endWeek < startWeek || startNode < 1 || endNode < startNode) {
                            // 无效数据
                            continue
                        }

                        courseList.add(
                            Course(
                                name = courseName,
                                day = day,
                                room = place,
                                teacher = teacher,
                                startNode = startNode,
                                endNode = endNode,
                                startWeek = startWeek,
                                endWeek = endWeek,
                                type = weekType
                            )
                        )
                    }
                }

                // 有结果就返回
                if (courseList.isNotEmpty()) {
                    return courseList
                }
            }
        } catch (e: Exception) {
            // 忽略解析错误，返回已收集的课程
        }
        // Reached when no table produced a course or after an exception, so the list may be empty
        // or partial.
        return courseList
    }
}
