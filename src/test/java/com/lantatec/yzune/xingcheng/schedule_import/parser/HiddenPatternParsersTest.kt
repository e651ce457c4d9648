/*
 * Shows that these parsers return empty lists even for HTML holding a complete course cell, so a
 * change to their selectors or patterns would show up here first.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

import org.junit.Assert.assertEquals
import org.junit.Test

/** GenericTableParser and GridIdParser ship with empty selectors and patterns. */
class HiddenPatternParsersTest {

    @Test
    fun genericTableFamilyStopsAtItsEmptySelector() {
        val html = "<table><tr><td>周一</td></tr><tr><td>高等数学<br>张三<br>1-16周<br>1-2节</td></tr>" +
            "<tr><td>英语<br>2-8周</td></tr></table>"
        // UMOOCParser and SudaPostParser are expected to act exactly like GenericTableParser on
        // the same table.
        for (parser in listOf(GenericTableParser(html), UMOOCParser(html), SudaPostParser(html))) {
            assertEquals(emptyList<Any>(), parser.generateCourseList())
        }
    }

    @Test
    fun gridIdFindsCellButItsEmptySplitLeavesNoName() {
        // The div id 11 and the br-separated lines are what a filled-in split would read.
        val html = "<div id=\"11\">高等数学<br>x<br>A101<br>张三<br>1-16</div>"
        assertEquals(emptyList<Any>(), GridIdParser(html).generateCourseList())
    }
}
