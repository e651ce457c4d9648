package com.lantatec.yzune.xingcheng.schedule_import.parser

/**
 * 通用表格解析（继承 GenericTableParser）
 */
class UMOOCParser(source: String) : GenericTableParser(source)
