package com.lantatec.yzune.xingcheng.bean

import java.io.Serializable

/**
 * The summary of a table that lists and the course screen need.
 */
data class TableSelectBean(
    val id: Int,
    val tableName: String,
    val background: String,
    val maxWeek: Int,
    val nodes: Int,
    val type: Int
) : Serializable
