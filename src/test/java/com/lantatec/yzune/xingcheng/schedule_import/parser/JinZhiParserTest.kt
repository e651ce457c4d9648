/*
 * Runs JinZhiParser over rows placed in a jsTbl_01 table and checks the three cell layouts it
 * reads: cells with xq and jc attributes, cells with data-week attributes, and plain text cells
 * split on line breaks. Each case compares the full Course list, so defaults for missing nodes,
 * weeks, room and teacher are pinned too.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course
import org.junit.Assert.assertEquals
import org.junit.Test

class JinZhiParserTest {

    /**
     * Only the first row is opened and closed here. A test adds more rows by putting a closing and
     * an opening tr inside its own string.
     */
    private fun parse(cells: String) =
        JinZhiParser("<table id=\"jsTbl_01\"><tr>$cells</tr></table>").generateCourseList()

    @Test
    fun xqJcCellSpansRowsAndSplitsWeekList() {
        // xq gives day 2 and jc the start node 3, and rowspan 2 makes the end node 4. Each arrage
        // div is one course.
        val courses = parse(
            "<td xq=\"2\" jc=\"3\" rowspan=\"2\">" +
                "<div class=\"arrage\"><span class=\"courseName\">数据结构</span><span class=\"teacherName\">王五</span>" +
                "<span class=\"classroom\">C301</span><span class=\"weeks\">1-8,10,12-16单周</span></div>" +
                "<div class=\"arrage\"><span class=\"courseName\">体育</span></div></td>"
        )
        // 1-8,10,12-16单周 yields three Courses. The single week 10 becomes 10 to 10, and only the
        // last range gets the odd-week type 1. 体育 has no weeks span and gets 1 to 20.
        assertEquals(
            listOf(
                Course("数据结构", 2, "C301", "王五", 3, 4, 1, 8, 0),
                Course("数据结构", 2, "C301", "王五", 3, 4, 10, 10, 0),
                Course("数据结构", 2, "C301", "王五", 3, 4, 12, 16, 1),
                Course("体育", 2, "", "", 3, 4, 1, 20, 0)
            ),
            courses
        )
    }

    @Test
    fun dataWeekCellReadsUnitsAndFallsBackToOneNode() {
        // data-week is the day, and the begin and end units are the nodes. The cell whose
        // data-week is x produces nothing. 讲座 has no units and gets node 1 to 1 and weeks 1 to 20.
        val courses = parse(
            "<td data-week=\"5\" data-begin-unit=\"7\" data-end-unit=\"8\"><div class=\"mtt_arrange_item\">" +
                "<div class=\"mtt_item_kcmc\">操作系统</div><div class=\"mtt_item_jxbmc\">赵六</div>" +
                "<div class=\"mtt_item_room\">D101</div><div class=\"mtt_item_weeks\">2-16周</div></div></td>" +
                "<td data-week=\"x\"><div class=\"mtt_arrange_item\"><div class=\"mtt_item_kcmc\">跳过</div></div></td>" +
                "<td data-week=\"6\"><div class=\"mtt_arrange_item\"><div class=\"mtt_item_kcmc\">讲座</div></div></td>"
        )
        assertEquals(
            listOf(
                Course("操作系统", 5, "D101", "赵六", 7, 8, 2, 16, 0),
                Course("讲座", 6, "", "", 1, 1, 1, 20, 0)
            ),
            courses
        )
    }

    @Test
    fun textCellSplitsOnBreaksAndUsesRowspanWithoutNodeRange() {
        // 第一大节 in the first column is a row label, so 软件工程 is day 1 and 实习 is day 2. The second
        // row's x label makes 物理实验 day 1 again.
        val courses = parse(
            "<td>第一大节</td>" +
                "<td>软件工程<br>周一第3-4节<br>孙七<br>E201<br><span>3-12周</span></td>" +
                "<td rowspan=\"3\">实习<br>第二节<br>钱八</td></tr><tr><td>x</td>" +
                "<td rowspan=\"2\">物理实验<br>第5节<br>赵老师<br>C3<br>1-8周</td>"
        )
        // 软件工程 takes nodes 3 to 4 from 周一第3-4节 and its weeks from the span. 第二节 holds no digits,
        // so 实习 runs from node 1 across its rowspan of 3. 第5节 with rowspan 2 gives 物理实验 nodes 5 to
        // 6. 实习 has only three lines, so its room is empty and its weeks default to 1 to 20.
        assertEquals(
            listOf(
                Course("软件工程", 1, "E201", "孙七", 3, 4, 3, 12, 0),
                Course("实习", 2, "", "钱八", 1, 3, 1, 20, 0),
                Course("物理实验", 1, "C3", "赵老师", 5, 6, 1, 8, 0)
            ),
            courses
        )
    }
}
