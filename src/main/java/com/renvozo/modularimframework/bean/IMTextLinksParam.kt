package com.renvozo.modularimframework.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 聊天消息文本链接的参数
 *
 * @property linkId 文本链接元素的id
 * @property url 文本链接的url地址
 * @property title 文本链接的标题
 * @property type 文本链接的类型
 *
 */
@Parcelize
data class IMTextLinksParam(
    var linkId: Long,
    var url: String,
    var title: String,
    var type: String
) : Parcelable {
    // The Parcelable code the parcelize plugin would generate.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(linkId)
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IMTextLinksParam> {
            override fun createFromParcel(source: Parcel): IMTextLinksParam =
                IMTextLinksParam(source.readLong(), source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<IMTextLinksParam?> = arrayOfNulls(size)
        }
    }
}
