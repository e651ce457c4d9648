/*
 * Tests TableDao on the shared Room database, which is emptied before each test. One test walks
 * through insert, update and moving the default table; the other checks that the LiveData select
 * list picks up a new row. A table with type 1 is the default, and changeDefaultTable moves that
 * mark from one id to another.
 */
package com.lantatec.yzune.xingcheng.dao

import android.os.Looper

import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.bean.TableBean
import com.lantatec.yzune.xingcheng.bean.TableSelectBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TableDaoTest {

    private lateinit var db: AppDatabase
    private lateinit var dao: TableDao

    @Before
    fun emptyDatabase() {
        db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        dao = db.tableDao()
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    @Test
    fun insertUpdateAndMoveTheDefaultMark() = runBlocking(Dispatchers.IO) {
        // With no rows, the last id is null rather than 0.
        assertNull(dao.getLastId())

        // Only the first table is inserted with type 1, and getDefaultTableId later returns it,
        // which shows that type 1 marks the default.
        val first = dao.insertTable(TableBean(type = 1)).toInt()
        val second = dao.insertTable(TableBean(tableName = "B")).toInt()
        assertTrue(second > first)
        assertEquals(second, dao.getLastId())
        assertEquals("B", dao.getTableById(second)!!.tableName)
        assertEquals(first, dao.getDefaultTableId())

        // copy keeps the id, so updateTable rewrites the existing second row instead of adding a
        // new one.
        dao.updateTable(dao.getTableByIdSync(second)!!.copy(nodes = 8, maxWeek = 16))
        val updated = dao.getTableById(second)!!
        assertEquals(8 to 16, updated.nodes to updated.maxWeek)

        // Moves the default mark from first to second; afterwards first has type 0, as the select
        // list check below confirms.
        dao.changeDefaultTable(first, second)
        assertEquals(second, dao.getDefaultTableId())
        // updated was read before the move and so still has type 0; copy(type = 1) produces the
        // row expected after the move.
        assertEquals(updated.copy(type = 1), dao.getDefaultTable())
        assertEquals(second, dao.getDefaultTableSync()!!.id)
        // The select list comes back in insertion order, with exactly one type 1 entry.
        assertEquals(listOf(first to 0, second to 1), dao.getTableSelectList().map { it.id to it.type })
    }

    @Test
    fun liveSelectListFollowsWrites() {
        val seen = mutableListOf<List<TableSelectBean>>()
        // observeForever ignores lifecycle, so the observer is active at once and the first value
        // is the empty table list.
        dao.getTableSelectListLiveData().observeForever { seen.add(it) }
        awaitOnMain { seen.lastOrNull() == emptyList<TableSelectBean>() }

        // The insert runs on the IO dispatcher; Room then recomputes the LiveData and the new list
        // reaches the observer through the main looper.
        val id = runBlocking(Dispatchers.IO) { dao.insertTable(TableBean(tableName = "A")).toInt() }
        awaitOnMain { seen.last().map { it.id to it.tableName } == listOf(id to "A") }
    }

    // Room computes the LiveData on its own thread and posts the value to the main looper.
    private fun awaitOnMain(condition: () -> Boolean) {
        // Runs the main looper's queued tasks, then sleeps 20 ms so Room's thread can post its
        // result, and fails after 5 seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("LiveData never delivered the expected list")
    }
}
