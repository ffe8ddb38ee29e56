/*
 * Keeps lists of Pulse objects grouped by a PulseStrategy class and carries them across a Parcel.
 * writeToParcel writes the entry count, then for each entry the class as a Serializable, the list
 * size and each Pulse as a Parcelable. The Parcel constructor reads back in exactly that order.
 * cloneStorage and copyFrom copy map entries only, so both storages end up holding the same list
 * objects.
 */
package com.renvozo.mtxx.core.util

import android.os.Parcel
import android.os.Parcelable
import app.dialog3.PulseStrategy

class PersistPulseStorage() : Parcelable {
    private val persistPulses: MutableMap<Class<PulseStrategy>, MutableList<Pulse>> = mutableMapOf()

    /**
     * Pulses are read even when the class fails the cast, so the stream stays aligned for the next
     * entry; that entry is then dropped, and any null Pulse is skipped.
     */
    constructor(source: Parcel) : this() {
        val mapSize = source.readInt()
        if (mapSize > 0) {
            for (i in 0 until mapSize) {
                val clazz = source.readSerializable() as? Class<*>
                val listSize = source.readInt()

                val pulseList = mutableListOf<Pulse>()
                for (j in 0 until listSize) {
                    source.readParcelable<Pulse>(PersistPulseStorage::class.java.classLoader)?.let {
                        pulseList.add(it)
                    }
                }

                clazz?.let {
                    persistPulses.put(it as Class<PulseStrategy>, pulseList)
                }
            }
        }
    }

    /**
     * This is a shallow copy: for a key present in both, put on either storage appends to the one
     * shared list.
     */
    fun cloneStorage(): PersistPulseStorage {
        return PersistPulseStorage().apply {
            this.persistPulses.putAll(this@PersistPulseStorage.persistPulses)
        }
    }

    fun clear() {
        persistPulses.clear()
    }

    fun copyFrom(inst: PersistPulseStorage) {
        // Maps are compared by content, so copying from an equal storage, including this one,
        // skips the clear; otherwise clearing first would empty the source when inst is this.
        if (persistPulses != inst.persistPulses) {
            persistPulses.clear()
            persistPulses.putAll(inst.persistPulses)
        }
    }

    fun getBy(state: Class<PulseStrategy>): List<Pulse>? {
        return persistPulses[state]
    }

    fun put(state: Class<PulseStrategy>, pulse: Pulse) {
        val pulses = persistPulses[state]
        // A missing or empty list is replaced by a new one-element list; otherwise the pulse is
        // appended in place.
        if (pulses.isNullOrEmpty()) {
            persistPulses[state] = mutableListOf(pulse)
        } else {
            pulses.add(pulse)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the Parcel constructor; an empty map is written as the
     * single count 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val mapSize = persistPulses.size
        if (mapSize == 0) {
            dest.writeInt(0)
        } else {
            dest.writeInt(mapSize)
            persistPulses.forEach { (state, list) ->
                val size = list.size
                val pulses = list.toTypedArray()
                dest.writeSerializable(state)
                dest.writeInt(size)
                pulses.forEach {
                    dest.writeParcelable(it, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PersistPulseStorage> {
        override fun createFromParcel(source: Parcel): PersistPulseStorage {
            return PersistPulseStorage(source)
        }

        override fun newArray(size: Int): Array<PersistPulseStorage?> {
            return arrayOfNulls(size)
        }
    }

}
