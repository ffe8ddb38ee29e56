/*
 * Image metadata (type, size, width, height, url, local flag and id) that is written to and
 * rebuilt from an Android Parcel by hand.
 */
package com.renvozo.modularimframework.bean

import android.os.Parcel
import android.os.Parcelable

data class IMImageInfo(
        var imgType: Int,//图片类型
        var size: Int,//图片大小
        var width: Int,//图片宽度
        var height: Int,//图片高度
        var url: String,//图片url
        var isLocal: Boolean = false,//是否是本地图片
        val picId: String = "") : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel exactly; the Boolean is stored
     * as the int 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(imgType)
        out.writeInt(size)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(url)
        out.writeInt(if (isLocal) 1 else 0)
        out.writeString(picId)
    }

    companion object CREATOR : Parcelable.Creator<IMImageInfo> {
        override fun createFromParcel(parcel: Parcel): IMImageInfo {
            // Arguments are read in the order writeToParcel wrote them; url and picId are non-null
            // Strings, so the !! holds for parcels this class wrote.
            return IMImageInfo(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!
            )
        }

        /**
         * Gives an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<IMImageInfo?> {
            return arrayOfNulls(size)
        }
    }

}
