/*
 * Syncs one course table with a server in both directions and keeps a version number for each
 * table in preferences. syncUp reads the table's course rows and detail rows from the database and
 * flattens each detail into a SyncCourseItem. It posts them as JSON with the stored version and,
 * on a code 0 reply, stores the version the server returns. syncDown pulls the server copy, stores
 * its version and rebuilds the table through importFromSync; autoSync runs syncUp only on Wi-Fi.
 * All user feedback is posted to the main looper through SimpleHud, so callers get no return
 * value.
 */
package com.lantatec.yzune.xingcheng.sync

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.getPrefer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ScheduleSyncManager {

    /**
     * One Gson serves every call: it parses replies into untyped maps and serializes the upload
     * request.
     */
    private val gson = Gson()
    /**
     * MediaType.parse returns null only for a malformed type string, and this literal is fixed, so
     * the assertion holds.
     */
    private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")!!
    /**
     * The key is this prefix plus the table id, so table 3 is stored under "schedule_version_3"
     * and each table keeps its own version.
     */
    private const val KEY_VERSION_PREFIX = "schedule_version_"

    /**
     * A table that has never stored a version reads as 0.
     */
    fun getLocalVersion(context: Context, tableId: Int): Int {
        return context.getPrefer().getInt("$KEY_VERSION_PREFIX$tableId", 0)
    }

    /**
     * The value is written as given: nothing checks that it is larger than the stored one, so a
     * later call can lower it.
     */
    fun saveLocalVersion(context: Context, tableId: Int, version: Int) {
        context.getPrefer().edit().putInt("$KEY_VERSION_PREFIX$tableId", version).apply()
    }

    /**
     * The result is manufacturer and model, then the release in parentheses after "Android". It is
     * sent only as descriptive text in the upload.
     */
    private fun getDeviceInfo(context: Context): String {
        return "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"
    }

    /**
     * A failed lookup and a null versionName both give "unknown", so building the request never
     * fails on this field.
     */
    private fun getAppVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * Each call starts a new coroutine on the IO dispatcher and returns at once. The scope is not
     * tied to any lifecycle, so the work keeps running after the caller is gone.
     */
    fun syncUp(context: Context, tableId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val db = AppDatabase.getDatabase(context)
                val courseDao = db.courseDao()
                val courseBases = courseDao.getCourseBaseBeanOfTable(tableId)

                // An empty table stops before any network call, so an empty local table is never
                // uploaded over the cloud copy.
                if (courseBases.isEmpty()) {
                    Handler(Looper.getMainLooper()).post {
                        SimpleHud.info(context, "当前课表为空，无需同步")
                    }
                    return@launch
                }

                val courseDetails = courseDao.getDetailOfTable(tableId)
                val syncCourses = mutableListOf<SyncCourseItem>()

                // The nested loop pairs each course row with every detail row that has the same
                // id. A course with three time slots yields three items, and a course with no
                // details yields none.
                for (course in courseBases) {
                    for (detail in courseDetails) {
                        if (detail.tableId == tableId && detail.id == course.id) {
                            // The end section is inclusive: startNode 3 with step 2 gives sections
                            // 3 to 4. importFromSync reverses this as end minus start plus one.
                            syncCourses.add(
                                SyncCourseItem(
                                    courseName = course.courseName,
                                    teacher = detail.teacher ?: "",
                                    classroom = detail.room ?: "",
                                    weekDay = detail.day,
                                    startSection = detail.startNode,
                                    endSection = detail.startNode + detail.step - 1,
                                    weekType = detail.type,
                                    startWeek = detail.startWeek,
                                    endWeek = detail.endWeek,
                                    "",
                                    colorTag = course.color
                                )
                            )
                        }
                    }
                }

                val localVersion = getLocalVersion(context, tableId)

                // 先获取云端版本
                var cloudVersion = localVersion
                // This call is a blocking execute() on the IO thread. An exception, an
                // unsuccessful HTTP status, a null body or a non-zero code all leave cloudVersion
                // at localVersion.
                try {
                    val versionResponse = MyRetrofitUtils.getInstance().newService.getScheduleVersion().execute()
                    if (versionResponse.isSuccessful) {
                        val jsonStr = versionResponse.body()?.string()
                        if (jsonStr != null) {
                            // Gson reads JSON numbers inside a raw Map as Double, which is why
                            // every numeric field is read as Number and then converted with
                            // toInt().
                            val result = gson.fromJson(jsonStr, Map::class.java) as Map<String, Any>
                            val code = (result["code"] as? Number)?.toInt() ?: -1
                            if (code == 0) {
                                val data = result["data"] as? Map<String, Any>
                                // A success response with no version field reads as 0. The stored
                                // local version is left as it is, so it still names the version
                                // this table was last synced with.
                                cloudVersion = (data?.get("version") as? Number)?.toInt() ?: 0
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 获取版本失败就用本地版本
                }

                // The version sent is the local one this table was based on, so the server refuses
                // the upload when another device has uploaded since. The server answers with the
                // new version, which replaces the stored one on success.
                val request = SyncUploadRequest(
                    version = localVersion,
                    courses = syncCourses,
                    deviceInfo = getDeviceInfo(context),
                    appVersion = getAppVersionName(context)
                )

                val json = gson.toJson(request)
                val body = RequestBody.create(JSON_MEDIA_TYPE, json)

                val service = MyRetrofitUtils.getInstance().newService
                // enqueue returns at once and the reply arrives in a callback. The outer try/catch
                // no longer applies there, so each callback path handles its own errors.
                service.uploadSchedule(body).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // In Retrofit, body() is null for a non-2xx status, so HTTP errors take
                        // the else branch and show the status code. string() consumes the stream
                        // and can be read only once.
                        val body = response.body()?.string()
                        if (response.isSuccessful && body != null) {
                            try {
                                val result = gson.fromJson(body, Map::class.java) as Map<String, Any>
                                val code = (result["code"] as? Number)?.toInt() ?: -1
                                if (code == 0) {
                                    val data = result["data"] as? Map<String, Any>
                                    // A code 0 reply without a version stores 0, which puts the
                                    // table back in the never-synced state.
                                    val newVersion = (data?.get("version") as? Number)?.toInt() ?: 0
                                    saveLocalVersion(context, tableId, newVersion)
                                    Handler(Looper.getMainLooper()).post {
                                        SimpleHud.success(context, "同步成功~")
                                    }
                                } else {
                                    // The server's message text is shown as it is, with a fixed
                                    // fallback when it is absent or not a string.
                                    val msg = result["message"] as? String ?: "同步失败"
                                    Handler(Looper.getMainLooper()).post {
                                        SimpleHud.error(context, msg)
                                    }
                                }
                            } catch (e: Exception) {
                                Handler(Looper.getMainLooper()).post {
                                    SimpleHud.error(context, "同步解析失败: ${e.message}")
                                }
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                SimpleHud.error(context, "同步失败: ${response.code()}")
                            }
                        }
                    }

                    // Transport failures end here, and the stored version is not changed.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Handler(Looper.getMainLooper()).post {
                            SimpleHud.error(context, "网络错误: ${t.message}")
                        }
                    }
                })

            } catch (e: Exception) {
                // This catch covers database reads, the version check and request building, but
                // not anything thrown inside the callbacks.
                Handler(Looper.getMainLooper()).post {
                    SimpleHud.error(context, "同步异常: ${e.message}")
                }
            }
        }
    }

    /**
     * pullSchedule takes no table id, so whatever the server returns is written into the table id
     * passed here.
     */
    fun syncDown(context: Context, tableId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = MyRetrofitUtils.getInstance().newService
                service.pullSchedule().enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        val body = response.body()?.string()
                        if (response.isSuccessful && body != null) {
                            try {
                                val result = gson.fromJson(body, Map::class.java) as Map<String, Any>
                                val code = (result["code"] as? Number)?.toInt() ?: -1
                                if (code == 0) {
                                    val data = result["data"] as? Map<String, Any>
                                    val version = (data?.get("version") as? Number)?.toInt() ?: 0
                                    val coursesJson = data?.get("courses") as? List<Map<String, Any>>

                                    // The version is stored before the courses are checked or
                                    // imported. An exception in the import is reported as a parse
                                    // failure, but the new version stays stored.
                                    saveLocalVersion(context, tableId, version)

                                    if (coursesJson != null && coursesJson.isNotEmpty()) {
                                        val typeToken = object : TypeToken<List<SyncCourseItem>>() {}.type
                                        // The untyped maps are turned back into JSON and parsed
                                        // into SyncCourseItem, which converts Double values such
                                        // as 3.0 into the items' numeric fields.
                                        val syncCourses: List<SyncCourseItem> = gson.fromJson(gson.toJson(coursesJson), typeToken)
                                        // The import runs synchronously on the callback thread and
                                        // finishes before the success message is posted.
                                        importFromSync(context, tableId, syncCourses)
                                        Handler(Looper.getMainLooper()).post {
                                            SimpleHud.success(context, "拉取成功~ 已同步${syncCourses.size}门课程")
                                        }
                                    } else if (version == 0) {
                                        Handler(Looper.getMainLooper()).post {
                                            SimpleHud.info(context, "云端暂无课程数据，请先上传同步")
                                        }
                                    } else {
                                        Handler(Looper.getMainLooper()).post {
                                            SimpleHud.info(context, "已是最新版本")
                                        }
                                    }
                                } else {
                                    val msg = result["message"] as? String ?: "拉取失败"
                                    Handler(Looper.getMainLooper()).post {
                                        SimpleHud.error(context, msg)
                                    }
                                }
                            } catch (e: Exception) {
                                Handler(Looper.getMainLooper()).post {
                                    SimpleHud.error(context, "解析失败: ${e.message}")
                                }
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                SimpleHud.error(context, "拉取失败: ${response.code()}")
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Handler(Looper.getMainLooper()).post {
                            SimpleHud.error(context, "网络错误: ${t.message}")
                        }
                    }
                })

            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    SimpleHud.error(context, "拉取异常: ${e.message}")
                }
            }
        }
    }

    /**
     * Rebuilds the table from the flat items. Items that share a course name become one course row
     * with one detail row each, and ids are reassigned from 1 rather than taken from the server.
     */
    private fun importFromSync(context: Context, tableId: Int, syncCourses: List<SyncCourseItem>) {
        val db = AppDatabase.getDatabase(context)
        val courseDao = db.courseDao()

        val courseBases = mutableListOf<CourseBaseBean>()
        val courseDetails = mutableListOf<CourseDetailBean>()

        // Group by course name
        val grouped = syncCourses.groupBy { it.courseName }
        // groupBy keeps the order in which names first appear. Items Math, English, Math give Math
        // id 1 with two details and English id 2.
        var id = 1

        for ((courseName, courses) in grouped) {
            val first = courses.first()
            // The color comes from the first item of each group only; an empty tag falls back to
            // the default color.
            val color = if (first.colorTag.isNotEmpty()) first.colorTag else "#7C90C7"

            courseBases.add(
                CourseBaseBean(
                    id = id,
                    courseName = courseName,
                    color = color,
                    tableId = tableId
                )
            )

            for (course in courses) {
                courseDetails.add(
                    CourseDetailBean(
                        id = id,
                        day = course.weekDay,
                        room = course.classroom,
                        teacher = course.teacher,
                        startNode = course.startSection,
                        step = course.endSection - course.startSection + 1,
                        startWeek = course.startWeek,
                        endWeek = course.endWeek,
                        type = course.weekType,
                        tableId = tableId
                    )
                )
            }
            id++
        }

        if (courseBases.isNotEmpty()) {
            // runBlocking holds the calling thread until the suspending coverImport returns, so
            // the data is in place before syncDown posts its message.
            runBlocking {
                courseDao.coverImport(courseBases, courseDetails)
            }
        }
    }

    /**
     * No network, or any network type other than Wi-Fi, ends the call without a message; a null
     * activeNetworkInfo counts as not Wi-Fi.
     */
    fun autoSync(context: Context, tableId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 检查 WIFI
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                val isWifi = activeNetwork?.type == android.net.ConnectivityManager.TYPE_WIFI
                if (!isWifi) return@launch

                // syncUp launches its own coroutine, so this returns before the upload runs.
                // Errors inside syncUp still show their HUD messages, and the silent catch covers
                // only the connectivity check.
                syncUp(context, tableId)
            } catch (e: Exception) {
                // 自动同步失败不提示
            }
        }
    }
}
