package com.lantatec.yzune.xingcheng.schedule_import.parser

/**
 * 强智 2017 课表解析器
 */
class Qz2017Parser(source: String) : OldQzParser(source)
