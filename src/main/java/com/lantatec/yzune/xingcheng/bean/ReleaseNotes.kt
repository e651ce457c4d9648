/*
 * Holds an update's title and optional content, and implements Parcelable so an instance can be
 * written to and rebuilt from a Parcel.
 */
package com.lantatec.yzune.xingcheng.bean

import android.os.Parcel
import android.os.Parcelable

data class ReleaseNotes(val title: String = "", val content: String? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ReleaseNotes> {
        /**
         * Reads the fields in the same order writeToParcel writes them; a null title in the parcel
         * fails the !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): ReleaseNotes = ReleaseNotes(
                parcel.readString()!!,
                parcel.readString()
        )

        override fun newArray(size: Int): Array<ReleaseNotes?> = arrayOfNulls(size)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(content)
    }

    override fun describeContents(): Int = 0
}
