/*
 * Carries the result of an update check as a Parcelable so Android can pass it between components.
 * writeToParcel writes each field in constructor order, and Creator reads them back in that same
 * order, so both sides must change together.
 */
package com.lantatec.yzune.xingcheng.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 更新信息Bean
 */
data class UpdateInfoBean(
    val hasUpdate: Boolean = false,
    val forceUpdate: Boolean = false,
    val strategyType: String = "full",
    val isSilent: Boolean = false,
    val grayScale: Boolean = false,
    val latestVersionCode: Int = 0,
    val latestVersionName: String = "",
    val downloadUrl: String = "",
    val fileSize: Long = 0,
    val md5: String = "",
    val minSupportVersion: Int = 0,
    val releaseNotes: ReleaseNotes? = null,
    val publishTime: String? = null
) : Parcelable {

    /**
     * Parcel stores no field names, so adding or reordering a write without the matching read
     * shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (hasUpdate) 1 else 0)
        parcel.writeInt(if (forceUpdate) 1 else 0)
        parcel.writeString(strategyType)
        parcel.writeInt(if (isSilent) 1 else 0)
        parcel.writeInt(if (grayScale) 1 else 0)
        parcel.writeInt(latestVersionCode)
        parcel.writeString(latestVersionName)
        parcel.writeString(downloadUrl)
        parcel.writeLong(fileSize)
        parcel.writeString(md5)
        parcel.writeInt(minSupportVersion)
        // The 0/1 marker tells the reader whether ReleaseNotes data follows, since a null cannot
        // be written inline here.
        if (releaseNotes != null) {
            parcel.writeInt(1)
            releaseNotes.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(publishTime)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<UpdateInfoBean> {
        override fun createFromParcel(parcel: Parcel): UpdateInfoBean {
            // The !! reads hold for Parcels written above, because those fields are non-null
            // Strings; a null there throws.
            return UpdateInfoBean(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() != 0) ReleaseNotes.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UpdateInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateInfoBean> = Creator()
    }
}
