/*
 * Feeds small hand-built HTML timetables to KingoNewParser, ShuweiParser and SouthSoftParser and
 * compares the Course lists they return with exact expected values. Each case shows how a cell's
 * column becomes its day, which line of a cell gives the room or the teacher, how missing node or
 * week text falls back to defaults, and how odd or even week marks set the last Course argument.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.junit.Assert.assertEquals
import org.junit.Test

/** Parsers that read one course per table cell, the day from the cell's column. */
class GridTableParsersTest {

    @Test
    fun kingoNewTakesFirstLineAsNameAndCellRanges() {
        // The first table has no id and is not read. In kbcx_table the leading period-label cell
        // does not count as a day. 高等数学 is day 1, the one-line cell 单行课程 yields no Course, 英语 is
        // day 3, and 班会, after three empty cells, is day 7.
        val html = "<table><tr><td>x</td></tr></table><table id=\"kbcx_table\"><tr>" +
            "<td>1<br>08:00-08:45</td><td>高等数学<br>1-16周<br>3-4节</td><td>单行课程</td><td>英语<br>2-8周</td>" +
            "<td></td><td></td><td></td><td>班会<br>1-8周</td></tr></table>"
        // 英语 has no node text and falls back to nodes 1 to 2. No room or teacher is read, so both
        // stay empty.
        assertEquals(
            listOf(
                Course("高等数学", 1, "", "", 3, 4, 1, 16, 0),
                Course("英语", 3, "", "", 1, 2, 2, 8, 0),
                Course("班会", 7, "", "", 1, 2, 1, 8, 0)
            ),
            KingoNewParser(html).generateCourseList()
        )
    }

    @Test
    fun shuweiSortsPartsAndReadsOddEvenWeeks() {
        // There is no label column, so the first cell is day 1 and the empty second cell is
        // skipped. Lines are read in the order name, teacher, room, weeks, nodes.
        val html = "<table class=\"kbtable\"><tr>" +
            "<td>高等数学<br>张三<br>A101<br>1-16周<br>1-2节</td><td></td>" +
            "<td>大学物理<br>李四<br>B202<br>单3-15周<br>5-6节</td>" +
            "<td>体育<br>双周</td><td>化学<br>王五<br>C3<br>2-9周<br>3节</td></tr></table>"
        // 单3-15周 gives type 1. A bare 双周 gives type 2 with the default weeks 1 to 20. The single
        // node 3节 becomes nodes 3 to 4.
        assertEquals(
            listOf(
                Course("高等数学", 1, "A101", "张三", 1, 2, 1, 16, 0),
                Course("大学物理", 3, "B202", "李四", 5, 6, 3, 15, 1),
                Course("体育", 4, "", "", 1, 2, 1, 20, 2),
                Course("化学", 5, "C3", "王五", 3, 4, 2, 9, 0)
            ),
            ShuweiParser(html).generateCourseList()
        )
    }

    @Test
    fun southSoftGivesOneCoursePerWeekRange() {
        // Here the room line comes before the teacher line, the reverse of the Shuwei cells. The
        // dash cell in column 3 adds nothing.
        val html = "<table class=\"kbtable\"><tr>" +
            "<td>高等数学<br>A101<br>张三<br>1-8,10-16周<br>3-4节</td>" +
            "<td>英语<br>B2<br>单1-15周</td><td>-</td><td>班会<br>第2周</td></tr></table>"
        // 1-8,10-16周 becomes two Courses, one per range. 第2周 becomes weeks 2 to 2, and 英语 has no
        // node text, so it gets nodes 1 to 2.
        assertEquals(
            listOf(
                Course("高等数学", 1, "A101", "张三", 3, 4, 1, 8, 0),
                Course("高等数学", 1, "A101", "张三", 3, 4, 10, 16, 0),
                Course("英语", 2, "B2", "", 1, 2, 1, 15, 1),
                Course("班会", 4, "", "", 1, 2, 2, 2, 0)
            ),
            SouthSoftParser(html).generateCourseList()
        )
    }
}
