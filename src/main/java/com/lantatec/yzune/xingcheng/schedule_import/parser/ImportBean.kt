package com.lantatec.yzune.xingcheng.schedule_import.parser

/**
 * 导入用的中间类
 * name 课程名
 * timeInfo 时间信息
 */
data class ImportBean(var name: String, var timeInfo: String, var teacher: String?, var room: String?, var startNode: Int, var cDay: Int = 0)
