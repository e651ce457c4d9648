/*
 * Tests UpdateUtils under Robolectric: parsing the update reply, the minimum-version check, a
 * file's MD5, the manifest channel and the install intent for a downloaded APK. Each test calls
 * the object's functions directly. Only the last test touches shared state: it writes into the
 * real download directory and reads back the intent that the Robolectric application recorded.
 */
package com.lantatec.yzune.xingcheng.utils

import android.content.Intent
import android.net.Uri
import com.lantatec.yzune.xingcheng.bean.ReleaseNotes
import com.lantatec.yzune.xingcheng.bean.UpdateInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateUtilsTest {

    @Test
    fun parseUpdateResponseReadsFullReplyAndRejectsOthers() {
        // fileSize is above Int.MAX_VALUE (2147483647), so the parser must keep it as a Long or
        // this comparison fails.
        val full = """{"code":0,"data":{"hasUpdate":true,"forceUpdate":true,"strategyType":"patch",
            "latestVersionCode":7,"latestVersionName":"1.2.0","downloadUrl":"https://d/x.apk",
            "fileSize":123456789012,"md5":"abc","minSupportVersion":3,
            "releaseNotes":{"title":"新版本","content":"修复"},"publishTime":"2024-01-01"}}"""
        // assertEquals uses equals, so this passes only if the parsed bean equals one built from
        // the same values.
        assertEquals(
            UpdateInfoBean(
                hasUpdate = true, forceUpdate = true, strategyType = "patch",
                latestVersionCode = 7, latestVersionName = "1.2.0", downloadUrl = "https://d/x.apk",
                fileSize = 123456789012L, md5 = "abc", minSupportVersion = 3,
                releaseNotes = ReleaseNotes("新版本", "修复"), publishTime = "2024-01-01"
            ),
            UpdateUtils.parseUpdateResponse(full)
        )
        // A successful envelope that reports no update also gives null, so callers see "no update"
        // and "bad reply" the same way.
        assertNull(UpdateUtils.parseUpdateResponse("""{"code":0,"data":{"hasUpdate":false}}"""))
        // A nonzero code is rejected even when data says hasUpdate is true.
        assertNull(UpdateUtils.parseUpdateResponse("""{"code":500,"data":{"hasUpdate":true}}"""))
        // A body that is not JSON, such as a gateway error page, gives null instead of throwing.
        assertNull(UpdateUtils.parseUpdateResponse("<html>502</html>"))
    }

    @Test
    fun minSupportOfZeroNeverForcesUpdate() {
        // A minimum of 0 never counts as above the installed version 1.
        assertFalse(UpdateUtils.isBelowMinSupport(1, 0))
        assertTrue(UpdateUtils.isBelowMinSupport(1, 2))
        // The check is strict: a version equal to the minimum is not below it.
        assertFalse(UpdateUtils.isBelowMinSupport(2, 2))
    }

    @Test
    fun md5OfKnownFileAndEmptyForMissingFile() {
        val file = File.createTempFile("md5", ".txt").apply { writeText("hello") }
        // The digest is compared as 32 lowercase hex characters.
        assertEquals("5d41402abc4b2a76b9719d911017c592", UpdateUtils.calculateFileMD5(file.path))
        // A path that does not exist gives an empty string, not an exception.
        assertEquals("", UpdateUtils.calculateFileMD5(file.path + ".missing"))
    }

    @Test
    fun channelComesFromManifest() {
        assertEquals("official", UpdateUtils.getChannel(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun installApkOpensDownloadedFileThroughFileProvider() {
        val app = RuntimeEnvironment.getApplication()
        val dir = UpdateUtils.getDownloadDir()
        // Robolectric keeps the public Download folder outside its external storage root; a device does not.
        ShadowEnvironment.setExternalStorageDirectory(dir.parentFile!!.parentFile!!.toPath())
        val apk = File(dir, "app.apk").apply { writeText("apk") }
        UpdateUtils.installApk(app, apk.path)
        // nextStartedActivity removes the intent it returns, so the read at the end sees only
        // starts made after this one.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The authority is the package name plus ".fileprovider". The "download" segment is the
        // provider's name for the folder that holds xingcheng_update.
        assertEquals(
            Uri.parse("content://com.lantatec.yzune.xingcheng.fileprovider/download/xingcheng_update/app.apk"),
            intent.data
        )
        assertEquals("application/vnd.android.package-archive", intent.type)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Masking with the two flags checks that both are set, while other flags on the intent are
        // allowed.
        assertEquals(flags, intent.flags and flags)

        // For a file that is not there, installApk starts nothing, so the queue stays empty.
        UpdateUtils.installApk(app, File(apk.parent, "none.apk").path)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
