/*
 * Checks that UpdateInfoBean comes back equal after being written to and read from a Parcel. The
 * first pass has release notes and publish time set; the second has both null.
 */
package com.lantatec.yzune.xingcheng.bean

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateInfoBeanTest {

    /**
     * Writes the bean, rewinds the parcel to position 0 so reading starts where writing began,
     * reads it back as the typed class, and then recycles the parcel.
     */
    private fun roundTrip(bean: UpdateInfoBean): UpdateInfoBean {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(bean, 0)
        parcel.setDataPosition(0)
        // This overload takes the expected class, in addition to the class loader, as its second
        // argument.
        val back = parcel.readParcelable(UpdateInfoBean::class.java.classLoader, UpdateInfoBean::class.java)!!
        parcel.recycle()
        return back
    }

    @Test
    fun survivesParcelWithAndWithoutReleaseNotes() {
        val full = UpdateInfoBean(
            hasUpdate = true, forceUpdate = false, strategyType = "patch", isSilent = true, grayScale = true,
            latestVersionCode = 9, latestVersionName = "2.0", downloadUrl = "u", fileSize = 5_000_000_000L,
            md5 = "m", minSupportVersion = 4, releaseNotes = ReleaseNotes("标题", null), publishTime = "t"
        )
        assertEquals(full, roundTrip(full))
        val bare = full.copy(releaseNotes = null, publishTime = null)
        assertEquals(bare, roundTrip(bare))
    }
}
