/*
 * Builds a course-number lookup from CoursePlanTable first, then walks ArrangeTable. In
 * ArrangeTable, each row after the header is a weekday and each div inside a cell is one class.
 * Each div's text is matched against the lookup to choose a course name, and the cell's position
 * sets its periods.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.jsoup.Jsoup

/**
 * 双表结构：课程信息和课表分离
 *   - CoursePlanTable：课程信息（课号、名称、学分）
 *   - ArrangeTable：课表排列
 * 策略：从两表解析，合并生成 Course 列表
 */
class TwoTableParser(source: String) : Parser(source) {
    override fun generateCourseList(): List<Course> {
        val courses = mutableListOf<Course>()
        try {
            val doc = Jsoup.parse(source)

            // ── 1. 解析课程信息表 ──
            // 课程号 -> (课程名, 学分)
            val coursePlanMap = mutableMapOf<String, Pair<String, Float>>()
            val planTable = doc.getElementById("CoursePlanTable")
            if (planTable != null) {
                planTable.select("tr").forEach { tr ->
                    val tds = tr.select("td")
                    // Rows with fewer than two td cells, such as header rows made of th, are
                    // skipped. A later row with the same course number replaces the earlier one,
                    // and a missing or non-numeric credit becomes 0.
                    if (tds.size >= 2) {
                        val courseNo = tds[0].text().trim()
                        val courseName = tds[1].text().trim()
                        val credit = if (tds.size >= 3) tds[2].text().trim().toFloatOrNull() ?: 0f else 0f
                        if (courseNo.isNotEmpty() && courseName.isNotEmpty()) {
                            coursePlanMap[courseNo] = Pair(courseName, credit)
                        }
                    }
                }
            }

            // ── 2. 解析课表排列表 ──
            val arrangeTable = doc.getElementById("ArrangeTable")
            if (arrangeTable != null) {
                val rows = arrangeTable.select("tr")
                // n counts data rows and becomes Course.day, so only the first seven rows after
                // the header are read.
                var n = 0
                for ((rIdx, tr) in rows.withIndex()) {
                    if (rIdx == 0) continue // 跳过表头
                    val tds = tr.select("td")
                    n++
                    if (n > 7) break

                    for (td in tds) {
                        val divs = td.select("div")
                        for (div in divs) {
                            val text = div.text().trim()
                            if (text.isEmpty()) continue

                            // 尝试从课号或课程名匹配课程名
                            var finalName = ""
                            // mutableMapOf keeps insertion order, so the first plan row whose
                            // number or name occurs in the div text supplies the name.
                            for ((courseNo, courseInfo) in coursePlanMap) {
                                if (text.contains(courseNo) || text.contains(courseInfo.first)) {
                                    finalName = courseInfo.first
                                    break
                                }
                            }
                            // 匹配失败时直接用 div 文本
                            if (finalName.isEmpty()) {
                                finalName = text
                            }
                            // Unmatched div text shorter than two characters is skipped.
                            if (finalName.length < 2) continue

                            // 根据单元格在行中的位置估算节次
                            val tdIdx = td.elementSiblingIndex()
                            // tdIdx is the cell's 0-based position among the row's element
                            // children. Cells 0 and 3 map to periods 2-3 and 8-9. From cell 10
                            // onward one extra period is skipped, so cell 10 maps to 23-24.
                            val startNode = if (tdIdx < 10) tdIdx * 2 + 2 else tdIdx * 2 + 3
                            val endNode = startNode + 1

                            // Room and teacher stay empty and weeks are fixed at 1 to 20 with type
                            // 0, because this parser reads neither value from the page.
                            courses.add(
                                Course(
                                    name = finalName,
                                    day = n,
                                    room = "",
                                    teacher = "",
                                    startNode = startNode,
                                    endNode = endNode,
                                    startWeek = 1,
                                    endWeek = 20,
                                    type = 0
                                )
                            )
                        }
                    }
                }
            }
        } catch (_: Exception) {}
        // An exception ends parsing, and the courses gathered so far are still returned.
        return courses
    }
}
