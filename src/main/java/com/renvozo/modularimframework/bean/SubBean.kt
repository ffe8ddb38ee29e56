/*
 * Holds an optional id and content and flattens them into an Android Parcel so a SubBean can be
 * passed between components.
 */
package com.renvozo.modularimframework.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubBean(
    var id: String? = null,
    var content: String? = null
) : Parcelable {
    // The Parcelable code the parcelize plugin would generate.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubBean> {
            // Reads id then content, matching the write order in writeToParcel; a null field
            // written there comes back as null.
            override fun createFromParcel(source: Parcel): SubBean = SubBean(source.readString(), source.readString())

            override fun newArray(size: Int): Array<SubBean?> = arrayOfNulls(size)
        }
    }
}
