package com.lantatec.yzune.xingcheng.dao

import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean

/**
 * Access to the courses of a table (see CourseDao_Impl for the SQL).
 */
interface CourseDao {

    suspend fun getCourseBaseBeanOfTable(tableId: Int): List<CourseBaseBean>

    suspend fun getDetailOfTable(tableId: Int): List<CourseDetailBean>

    /**
     * Replaces every course of the table the bases belong to with the given ones, in one
     * transaction. bases must not be empty, and every detail must name one of them.
     */
    suspend fun coverImport(bases: List<CourseBaseBean>, details: List<CourseDetailBean>)
}
