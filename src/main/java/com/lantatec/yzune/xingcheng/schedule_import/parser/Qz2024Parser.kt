package com.lantatec.yzune.xingcheng.schedule_import.parser

import com.lantatec.yzune.xingcheng.schedule_import.parser.qz.QzParser

/**
 * 强智 2024 课表解析器
 */
class Qz2024Parser(source: String) : QzParser(source)
