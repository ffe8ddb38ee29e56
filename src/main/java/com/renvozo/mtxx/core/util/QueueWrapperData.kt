/*
 * Parcelable holder that carries an optional Pulse, an optional PulseStrategy class, a flag and an
 * extras Bundle between components. writeToParcel writes each nullable field as a presence byte (0
 * or 1), followed by the value only when it is present. createFromParcel reads the bytes back in
 * the same order and rebuilds the data class.
 */
package com.renvozo.mtxx.core.util

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.dialog3.PulseStrategy

data class QueueWrapperData(
        val pulse: Pulse? = null,
        val reqStateClass: Class<PulseStrategy>? = null,
        val isForInnerRequest: Boolean,
        val reqExtras: Bundle?
) : Parcelable {

    /**
     * Order is pulse, strategy class, flag byte, extras; createFromParcel relies on it field by
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pulse == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeParcelable(pulse, flags)
        }
        if (reqStateClass == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeSerializable(reqStateClass)
        }
        parcel.writeByte(if (isForInnerRequest) 1 else 0)
        // writeBundle accepts null, and readBundle then returns null, so extras needs no presence
        // byte.
        parcel.writeBundle(reqExtras)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QueueWrapperData> {
        override fun createFromParcel(parcel: Parcel): QueueWrapperData {
            val pulse = if (parcel.readByte() != 0.toByte()) {
                parcel.readParcelable<Pulse>(QueueWrapperData::class.java.classLoader)
            } else {
                null
            }
            var reqStateClass: Class<PulseStrategy>? = null
            if (parcel.readByte() != 0.toByte()) {
                // The class comes back as a Serializable and is cast unchecked to
                // Class<PulseStrategy>.
                reqStateClass = parcel.readSerializable() as Class<PulseStrategy>
            }
            val isForInnerRequest = parcel.readByte() != 0.toByte()
            val reqExtras = parcel.readBundle()
            return QueueWrapperData(pulse, reqStateClass, isForInnerRequest, reqExtras)
        }

        override fun newArray(size: Int): Array<QueueWrapperData?> {
            return arrayOfNulls(size)
        }
    }

}
