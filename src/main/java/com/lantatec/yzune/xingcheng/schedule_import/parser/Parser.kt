package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.bean.Course

/**
 * 课表解析器基类
 */
abstract class Parser(val source: String) {
    abstract fun generateCourseList(): List<Course>
}
