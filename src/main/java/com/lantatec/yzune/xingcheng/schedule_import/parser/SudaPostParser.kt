/*
 * Reuses GenericTableParser's table parsing unchanged and adds no behavior of its own.
 */
package com.lantatec.yzune.xingcheng.schedule_import.parser

class SudaPostParser(source: String) : GenericTableParser(source)
