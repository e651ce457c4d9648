/*
 * Builds HTML tables for RegexTableParser and TwoTableParser and compares their Course lists with
 * expected ones. The expectations show how a cell's column sets its nodes, and how week text or a
 * separate plan table fills in the rest.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.junit.Assert.assertEquals
import org.junit.Test

/** Parsers that skip a header row and take each further row as one weekday. */
class RowDayParsersTest {

    @Test
    fun regexTableMapsColumnToDoublePeriodAndFirstWeek() {
        // After the day cell, each column spans two nodes: column 1 gives 1 to 2, column 2 gives 3
        // to 4 and column 3 gives 5 to 6. The short cell 短 and the empty cell yield nothing.
        val html = "<table class=\"table-bordered\"><tr><td>节次</td></tr>" +
            "<tr><td>周一</td><td>高等数学 3周</td><td>短</td><td>Java程序设计</td></tr>" +
            "<tr><td>周二</td><td></td><td>大学英语 5-9周</td></tr></table>"
        // 3周 gives weeks 3 to 3, and a cell with no week text, such as Java程序设计, gives 1 to 1.
        assertEquals(
            listOf(
                Course("高等数学", 1, "", "", 1, 2, 3, 3, 0),
                Course("Java程序设计", 1, "", "", 5, 6, 1, 1, 0),
                Course("大学英语", 2, "", "", 3, 4, 9, 9, 0)
            ),
            RegexTableParser(html).generateCourseList()
        )
    }

    @Test
    fun twoTableNamesArrangeCellsFromPlanTable() {
        // CoursePlanTable maps a code to a name, so C001 A101 becomes 高等数学. Text without a known
        // code keeps what comes before a bracket, so 线性代数(B2) becomes 线性代数. The second div, x,
        // adds no Course.
        val html = "<table id=\"CoursePlanTable\"><tr><td>C001</td><td>高等数学</td><td>4</td></tr>" +
            "<tr><td>C002</td><td>线性代数</td></tr></table>" +
            "<table id=\"ArrangeTable\"><tr><td>星期</td></tr>" +
            "<tr><td>一</td><td><div>C001 A101</div></td><td><div>实验课</div></td></tr>" +
            "<tr><td>二</td><td></td><td><div>线性代数(B2)</div><div>x</div></td></tr></table>"
        // Arrange column 1 gives nodes 4 to 5 and column 2 gives 6 to 7. Every Course here gets
        // the default weeks 1 to 20 and empty room and teacher.
        assertEquals(
            listOf(
                Course("高等数学", 1, "", "", 4, 5, 1, 20, 0),
                Course("实验课", 1, "", "", 6, 7, 1, 20, 0),
                Course("线性代数", 2, "", "", 6, 7, 1, 20, 0)
            ),
            TwoTableParser(html).generateCourseList()
        )
    }
}
