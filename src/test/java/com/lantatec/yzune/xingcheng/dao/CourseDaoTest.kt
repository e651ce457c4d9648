/*
 * Tests CourseDao against the app's Room database under Robolectric, and every table is emptied
 * before each test. The tests cover four cases: deleting a table row keeps its courses, clearTable
 * removes courses together with their details, coverImport replaces only the given table's
 * courses, and a coverImport that fails keeps the earlier courses. Every DAO call runs inside
 * runBlocking on Dispatchers.IO.
 */
package com.lantatec.yzune.xingcheng.dao

import android.database.sqlite.SQLiteConstraintException

import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean
import com.lantatec.yzune.xingcheng.bean.TableBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CourseDaoTest {

    private lateinit var db: AppDatabase
    private lateinit var courses: CourseDao

    @Before
    fun emptyDatabase() {
        db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        courses = db.courseDao()
        // Room does not allow clearAllTables on the main thread, so the wipe runs on the IO
        // dispatcher.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    /**
     * A course base with the given id, name and table, and a fixed colour.
     */
    private fun base(id: Int, name: String, tableId: Int) = CourseBaseBean(id, name, "#7C90C7", tableId)

    /**
     * A detail row for course id in table tableId. Only room varies; the other positional values
     * are fixed.
     */
    private fun detail(id: Int, tableId: Int, room: String? = "A101") =
        CourseDetailBean(id, 1, room, null, 1, 2, 1, 16, 0, tableId)

    private suspend fun names(tableId: Int) = courses.getCourseBaseBeanOfTable(tableId).map { it.courseName }

    private suspend fun detailIds(tableId: Int) = courses.getDetailOfTable(tableId).map { it.id }

    @Test
    fun deleteTableKeepsCoursesClearTableRemovesThemWithDetails() = runBlocking(Dispatchers.IO) {
        val tables = db.tableDao()
        val id = tables.insertTable(TableBean()).toInt()
        courses.coverImport(listOf(base(1, "高数", id)), listOf(detail(1, id)))

        // deleteTable removes only the table row. The next two asserts show that the courses and
        // details under that table id remain.
        tables.deleteTable(id)
        assertEquals(listOf("高数"), names(id))
        assertEquals(listOf(1), detailIds(id))

        // clearTable is the call that removes both the course bases and their details for this
        // table id.
        tables.clearTable(id)
        assertEquals(emptyList<String>(), names(id))
        assertEquals(emptyList<Int>(), detailIds(id))
    }

    @Test
    fun coverImportReplacesOnlyItsOwnTable() = runBlocking(Dispatchers.IO) {
        courses.coverImport(listOf(base(1, "旧课", 1)), listOf(detail(1, 1)))
        courses.coverImport(listOf(base(1, "别表", 2)), listOf(detail(1, 2)))

        // The import brings two courses and three details, two of which belong to course 2, so one
        // course can have several detail rows.
        courses.coverImport(
            listOf(base(1, "新课", 1), base(2, "英语", 1)),
            listOf(detail(1, 1, room = null), detail(2, 1), detail(2, 1))
        )
        assertEquals(listOf("新课", "英语"), names(1))
        // The ids are sorted before comparing, so the test does not depend on the order the query
        // returns.
        assertEquals(listOf(1, 2, 2), detailIds(1).sorted())
        // A null room is stored as null.
        assertEquals(null, courses.getDetailOfTable(1).first { it.id == 1 }.room)
        // Table 2 is untouched even though it also uses course id 1, so replacement is limited to
        // the table being imported.
        assertEquals(listOf("别表"), names(2))
        assertEquals(listOf(1), detailIds(2))
    }

    @Test
    fun failedCoverImportLeavesTheOldCourses() = runBlocking(Dispatchers.IO) {
        courses.coverImport(listOf(base(1, "旧课", 1)), listOf(detail(1, 1)))

        // The detail names course 9, which the import does not bring.
        assertThrows(SQLiteConstraintException::class.java) {
            // The inner runBlocking is needed because assertThrows takes a plain block and
            // coverImport suspends. The asserts below require that the failed import's removals
            // and inserts are all undone together.
            runBlocking { courses.coverImport(listOf(base(1, "新课", 1)), listOf(detail(9, 1))) }
        }
        assertEquals(listOf("旧课"), names(1))
        assertEquals(listOf(1), detailIds(1))
    }
}
