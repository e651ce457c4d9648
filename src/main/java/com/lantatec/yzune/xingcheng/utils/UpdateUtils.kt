/*
 * Gathers the helpers an app update needs: reading the installed version code, version name and
 * manifest channel, turning a server JSON reply into an UpdateInfoBean, comparing version codes,
 * hashing a downloaded file with MD5, picking a download folder and launching the package
 * installer. Every member is a stateless function on one singleton object. parseUpdateResponse
 * supplies the latestVersionCode, minSupportVersion and md5 that isNewerVersion, isBelowMinSupport
 * and calculateFileMD5 are compared against.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.net.Uri

import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.lantatec.yzune.xingcheng.bean.ReleaseNotes
import com.lantatec.yzune.xingcheng.bean.UpdateInfoBean

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * 更新工具类
 */
object UpdateUtils {

    /**
     * 获取应用版本号
     */
    fun getVersionCode(context: Context): Int {
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        // On API 28+ longVersionCode keeps versionCodeMajor in its upper 32 bits; toInt keeps only
        // the lower 32 bits, which is the plain versionCode, so both branches return the same kind
        // of value.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pi.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            pi.versionCode
        }
    }

    /**
     * 获取应用版本名
     */
    fun getVersionName(context: Context): String {
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        // versionName can be null when none is set, so an empty string is returned instead.
        return pi.versionName ?: ""
    }

    /**
     * 获取应用渠道号
     * 数据源：AndroidManifest.xml 中配置的 CHANNEL meta-data
     */
    fun getChannel(context: Context): String {
        // A lookup exception, a null metaData bundle and an absent CHANNEL key all give "unknown",
        // so the result is never null.
        return try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                android.content.pm.PackageManager.GET_META_DATA
            )
            appInfo.metaData?.getString("CHANNEL", "unknown") ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * 比较版本号，判断是否需要更新
     */
    fun isNewerVersion(currentVersion: Int, latestVersion: Int): Boolean {
        // Strictly greater, so equal codes mean no update: current 12 with latest 12 gives false,
        // and latest 13 gives true.
        return latestVersion > currentVersion
    }

    /**
     * 判断当前版本是否低于最小支持版本
     */
    fun isBelowMinSupport(currentVersion: Int, minSupportVersion: Int): Boolean {
        // A minimum of 0 or below means no minimum, and parseUpdateResponse writes 0 when the
        // field is missing. Example: current 5 with minimum 7 gives true, and minimum 0 gives
        // false.
        if (minSupportVersion <= 0) return false
        return currentVersion < minSupportVersion
    }

    /**
     * 解析更新检查响应
     */
    fun parseUpdateResponse(json: String): UpdateInfoBean? {
        return try {
            val gson = Gson()
            // Gson reads an untyped JSON object into a Map whose numbers are Double, which is why
            // numeric fields are read as Number and converted, e.g. 12.0 becomes 12.
            val response = gson.fromJson(json, Map::class.java) as Map<String, Any?>

            // 检查请求是否成功
            val code = (response["code"] as? Number)?.toInt() ?: -1
            // A missing code maps to -1, so it is treated like any other non-zero code.
            if (code != 0) {
                return null
            }

            val data = response["data"] as? Map<String, Any?> ?: return null
            val hasUpdate = (data["hasUpdate"] as? Boolean) ?: false

            // From here on, a missing or wrongly typed field falls back to a default (false,
            // "full", 0 or an empty string) instead of failing. A returned bean therefore always
            // has hasUpdate true, and null stands for errors and "no update" alike.
            if (!hasUpdate) {
                return null
            }

            // 解析更新说明
            val releaseNotesData = data["releaseNotes"] as? Map<String, Any?>
            // Stays null when the key is absent or not an object. A missing title becomes an empty
            // string, while content may stay null.
            val releaseNotes = releaseNotesData?.let {
                ReleaseNotes(
                    title = (it["title"] as? String) ?: "",
                    content = it["content"] as? String
                )
            }

            // 构建 UpdateInfoBean
            UpdateInfoBean(
                hasUpdate = hasUpdate,
                forceUpdate = (data["forceUpdate"] as? Boolean) ?: false,
                strategyType = (data["strategyType"] as? String) ?: "full",
                isSilent = (data["isSilent"] as? Boolean) ?: false,
                grayScale = (data["grayScale"] as? Boolean) ?: false,
                latestVersionCode = (data["latestVersionCode"] as? Number)?.toInt() ?: 0,
                latestVersionName = (data["latestVersionName"] as? String) ?: "",
                downloadUrl = (data["downloadUrl"] as? String) ?: "",
                fileSize = (data["fileSize"] as? Number)?.toLong() ?: 0,
                md5 = (data["md5"] as? String) ?: "",
                minSupportVersion = (data["minSupportVersion"] as? Number)?.toInt() ?: 0,
                releaseNotes = releaseNotes,
                publishTime = data["publishTime"] as? String
            )
        } catch (e: Exception) {
            // Malformed JSON, or a top-level value that is not an object, ends up here.
            null
        }
    }

    /**
     * 计算文件 MD5
     */
    fun calculateFileMD5(filePath: String): String {
        return try {
            val file = File(filePath)
            // A missing path and any read error both give an empty string instead of a hash.
            if (!file.exists()) return ""

            val md = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            // use closes the stream even when a read throws.
            FileInputStream(file).use { fis ->
                var bytesRead: Int
                // read returns the number of bytes filled, or -1 at end of file. Only that many
                // bytes are hashed, because the last chunk is usually shorter than the 8 KB
                // buffer.
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    md.update(buffer, 0, bytesRead)
                }
            }

            val digest = md.digest()
            // Each of the 16 digest bytes becomes two lowercase hex digits (the byte -1 prints as
            // ff), which gives a 32-character string.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 安装 APK
     */
    fun installApk(context: Context, filePath: String) {
        val file = File(filePath)
        if (!file.exists()) return

        val intent = Intent(Intent.ACTION_VIEW)
        // Needed because context may not be an Activity, and an activity started from any other
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0+ 需要使用 FileProvider
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            // The installer reads the content URI through this grant. The authority above must
            // match a FileProvider declared for this package, or getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }

        context.startActivity(intent)
    }

    /**
     * 获取下载目录
     */
    fun getDownloadDir(): File {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "xingcheng_update"
        )
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 清理旧的课程数据
     */
    fun tranOldData(context: Context) {
        // Only the "course" key is removed, and only when it holds a non-empty string. Any
        // exception, including one from a non-string value under that key, is swallowed.
        try {
            val prefer = getPrefer(context)
            val courseStr = prefer.getString("course", null)
            if (!courseStr.isNullOrEmpty()) {
                prefer.edit().remove("course").apply()
            }
        } catch (e: Exception) {
            // 忽略清理异常
        }
    }

    /**
     * API 基础地址
     */
    const val API_BASE_URL = "https://api.timetable.example/api/"
}
