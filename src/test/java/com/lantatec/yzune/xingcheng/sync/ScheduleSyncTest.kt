/*
 * Tests ScheduleSyncManager's upload, download and auto-sync against the server stub, each with a
 * newly registered account and an empty local database. Results are read from toasts, from the
 * per-table version getLocalVersion returns, and from a count of /api/schedule/ lines in the stub
 * log, which shows whether any request went out. Uploads are checked against the stored version,
 * so one table can be ahead of another on the same account.
 */
package com.lantatec.yzune.xingcheng.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.await
import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean
import com.lantatec.yzune.xingcheng.json
import com.lantatec.yzune.xingcheng.mailedCode
import com.lantatec.yzune.xingcheng.signIn
import com.lantatec.yzune.xingcheng.stubLog
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduleSyncTest {

    /**
     * Getters fetch the application and database on each use instead of holding them.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AppDatabase.getDatabase(app)

    @Before
    fun freshAccountAndEmptyDatabase() {
        // Room's clearAllTables refuses to run on the main thread, so it runs on the IO
        // dispatcher.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        // A random user name gives each test its own account and its own cloud state.
        val name = "sync" + UUID.randomUUID().toString().take(8)
        val email = "$name@example.com"
        val service = MyRetrofitUtils.instance.newService
        // The code sent during registration is read back with mailedCode and verified before
        // sign-in.
        service.registerSendCode(json("email" to email, "username" to name, "password" to "secret1")).execute()
        service.registerVerify(json("email" to email, "code" to mailedCode(email))).execute()
        signIn(app, name, "secret1")
    }

    /**
     * The latest toast text is a CharSequence, and toString allows plain string comparisons.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    private fun scheduleCalls() = stubLog().count { it.contains("/api/schedule/") }

    /** The table's courses by name: colour and every slot, independent of the local ids. */
    private fun coursesOf(tableId: Int) = runBlocking(Dispatchers.IO) {
        val dao = db.courseDao()
        val details = dao.getDetailOfTable(tableId)
        // Slots are matched to their course by id and sorted by string form, so ids and insert
        // order do not affect the comparison. Two courses with the same name would collapse into
        // one entry.
        dao.getCourseBaseBeanOfTable(tableId).associate { base ->
            base.courseName to (base.color to details.filter { it.id == base.id }
                .map { listOf(it.day, it.room, it.teacher, it.startNode, it.step, it.startWeek, it.endWeek, it.type) }
                .sortedBy { it.toString() })
        }
    }

    @Test
    fun uploadedTablePulledIntoAnEmptyTableGivesTheSameCourses() {
        runBlocking(Dispatchers.IO) {
            // Table 1 gets two courses with three slots. The pull later reports 3, matching the
            // three detail rows.
            db.courseDao().coverImport(
                listOf(CourseBaseBean(1, "高等数学", "#E57373", 1), CourseBaseBean(2, "大学英语", "#64B5F6", 1)),
                listOf(
                    CourseDetailBean(1, 1, "A101", "张老师", 1, 2, 1, 16, 0, 1),
                    CourseDetailBean(1, 3, "B202", "张老师", 5, 3, 2, 14, 1, 1),
                    CourseDetailBean(2, 5, "C303", "李老师", 9, 2, 3, 18, 2, 1)
                )
            )
        }
        val uploaded = coursesOf(1)
        // The first upload of a table stores version 1.
        ScheduleSyncManager.syncUp(app, 1)
        await { toast() == "同步成功~" }
        assertEquals(1, ScheduleSyncManager.getLocalVersion(app, 1))

        // Another install of the same account: table 2 is empty and has never synced.
        ScheduleSyncManager.syncDown(app, 2)
        await { toast() == "拉取成功~ 已同步3门课程" }
        // The pulled courses match the uploaded ones by name, colour and every slot.
        assertEquals(uploaded, coursesOf(2))
        assertEquals(1, ScheduleSyncManager.getLocalVersion(app, 2))

        // An upload from the pulled table is based on the cloud version and moves the stored one along.
        ScheduleSyncManager.syncUp(app, 2)
        await { toast() == "同步成功~" }
        // The upload moves the stored version from 1 to 2.
        assertEquals(2, ScheduleSyncManager.getLocalVersion(app, 2))

        // Table 1 still stands at version 1, so its upload is refused, now and on a second try.
        repeat(2) {
            ShadowToast.reset()
            ScheduleSyncManager.syncUp(app, 1)
            await { toast() == "云端课表已更新，请先拉取" }
        }
        // The refused uploads leave table 1's version unchanged.
        assertEquals(1, ScheduleSyncManager.getLocalVersion(app, 1))
    }

    @Test
    fun emptyTableSendsNothingAndPullBeforeAnyUploadAsksForOne() {
        val calls = scheduleCalls()
        // An empty table gets only a toast and no /api/schedule/ request.
        ScheduleSyncManager.syncUp(app, 1)
        await { toast() == "当前课表为空，无需同步" }
        assertEquals(calls, scheduleCalls())

        ScheduleSyncManager.syncDown(app, 1)
        // Before any upload the pull finds nothing and leaves the table empty.
        await { toast() == "云端暂无课程数据，请先上传同步" }
        assertEquals(emptyMap<String, Any>(), coursesOf(1))
    }

    @Test
    fun autoSyncUploadsOnlyOnWifi() {
        runBlocking(Dispatchers.IO) {
            db.courseDao().coverImport(
                listOf(CourseBaseBean(1, "高等数学", "#E57373", 1)),
                listOf(CourseDetailBean(1, 1, "A101", "张老师", 1, 2, 1, 16, 0, 1))
            )
        }
        // The shadow ConnectivityManager lets the test choose the network type autoSync sees.
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        fun network(type: Int) = cm.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
        val calls = scheduleCalls()
        // On mobile data, autoSync must make no request.
        network(ConnectivityManager.TYPE_MOBILE)
        ScheduleSyncManager.autoSync(app, 1)
        // The check is quick; an upload, had it started, would reach the server well within this.
        val end = System.currentTimeMillis() + 1000
        await { System.currentTimeMillis() > end }
        assertEquals(calls, scheduleCalls())

        // On Wi-Fi, the same call uploads and stores version 1.
        network(ConnectivityManager.TYPE_WIFI)
        ScheduleSyncManager.autoSync(app, 1)
        await { toast() == "同步成功~" }
        assertEquals(1, ScheduleSyncManager.getLocalVersion(app, 1))
    }
}
