/*
 * Stores Parcelable records in a memory-mapped file of maxSize bytes and reads them back as one
 * MtMemoryBean with its MemoryRecord list. marshallRecord frames each record as a Parcel int
 * length, the payload and an Int.MAX_VALUE marker. readFile returns the bytes announced by the
 * file's 4-byte header, splitRecords cuts them by those frames, and parseWith rebuilds the
 * objects.
 */
package memory.monitor

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.misc.util.AppUtils3 as AppUtils
import c.v.g.e.b.logging.Logger2 as Logger
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * maxSize defaults to 500*1024 = 512000 bytes and bounds both the mapped region and any single
 * record length.
 */
internal class MemoryRecordStorage(@JvmField val mContext: Context,
                                   @JvmField val memoryRecordFileName: String = "memory_record",
                                   @JvmField val maxSize: Int = 500*1024) { // 500k

    /**
     * An empty file, an unreadable layout, any invalid record, a scene list over 51200 entries or
     * more than 51200 records makes the whole result null rather than a partial bean.
     */
    @Synchronized
    fun loadBean(loadRecords: Boolean): MtMemoryBean? {
        val array = mContext.readFile()
        if (array == null || array.isEmpty()) {
            return null
        }

        val splited = array.splitRecords()
        if (splited.isEmpty()) {
            return null
        }

        val bean = splited[0].parseWith { MtMemoryBean(it) }
        if (!loadRecords) {
            return bean
        }

        val list = ArrayList<MemoryRecord>()
        for (index in 1 until splited.size) {
            val record = splited[index].parseWith {
                MemoryRecord(it)
            }
            if (!record.isValid()) {
                return null
            }

            val scene = record.scene_info
            if (scene != null && scene.size > 51200) {
                return null
            }

            list.add(record)
        }

        if (list.size > 51200) {
            return null
        }

        bean.memory_info = list
        return bean
    }

    fun Context.readFile(): ByteArray? {
        val file = File(filesDir, memoryRecordFileName)
        if (maxSize <= 0) {
            Logger.warn("FCU", "input param is error path:${file}, mszie=${maxSize}")
            return null
        }

        var mmChannel: FileChannel? = null
        var mRandomAccessFile: RandomAccessFile? = null
        try {
            mRandomAccessFile = RandomAccessFile(file, "rw")
            mmChannel = mRandomAccessFile.channel ?: return null
            // A read-write mapping grows a shorter file to maxSize bytes; the header is decoded
            // through a ByteBuffer, so it is read big-endian.
            val mByteBuffer = mmChannel.map(FileChannel.MapMode.READ_WRITE, 0, maxSize.toLong())
            val bytes = ByteArray(4)
            mByteBuffer.position(0)
            mByteBuffer.get(bytes)
            val bb = ByteBuffer.allocate(4)
            bb.put(bytes, 0, 4)
            bb.flip()

            val len = bb.int
            // Lengths outside 1..maxSize are rejected, so a zero header yields null.
            if (len in 1..maxSize) {
                val data = ByteArray(len)
                mByteBuffer.position(4)
                mByteBuffer.get(data)
                return data
            } else {
                Logger.warn("FCU", "len is not illegal len =$len vs mszie=$maxSize")
            }
        } catch (ex: FileNotFoundException) {
            Logger.log(6, "FCU", ex, "open file failure!")
        } catch (ex: Exception) {
            Logger.log(6, "FCU", ex, "mmap file failure!")
        } finally {
            AppUtils.closeAll(mmChannel, mRandomAccessFile)

        }
        return null
    }

    /**
     * Example: a 100-byte payload at offset 0 has its size in bytes 0..4, its data in 4..104 and
     * its marker in 104..108, so the next record starts at 108. Sizes here are read through a
     * Parcel, unlike readFile's ByteBuffer header.
     */
    fun ByteArray.splitRecords(): List<ByteArray> {
        val readFrom = 0
        val readUntil = size

        var offset = readFrom
        val list = ArrayList<ByteArray>()
        while (offset in 0 until readUntil) {
            val sizeParcel = Parcel.obtain()
            sizeParcel.unmarshall(this, offset, 4)
            sizeParcel.setDataPosition(0)
            val size = sizeParcel.readInt()
            sizeParcel.recycle()
            // A bad size discards every record read so far, whereas a truncated tail or a wrong
            // marker further down returns the records already collected.
            if (size !in 1..maxSize) {
                return emptyList()
            }

            val data = ByteArray(size)
            val dataStart = offset + 4
            val flag = ByteArray(4)
            val dataEnd = dataStart + size
            // 指向下一条记录：4 字节长度头 + 数据 + 4 字节结束标记
            offset = dataEnd + 4
            // Checked first because copyInto would throw on an out-of-bounds range.
            if (isOutOfRange(this, flag, dataEnd, 0, offset)) {
                return list
            }
            copyInto(flag, 0, dataEnd, offset)

            val flagParcel = Parcel.obtain()
            flagParcel.unmarshall(flag, 0, 4)
            flagParcel.setDataPosition(0)
            val sizeFlag = flagParcel.readInt()
            flagParcel.recycle()
            if (sizeFlag != Int.MAX_VALUE) {
                Logger.warn("MtMemory", "invalid memory data, discard")
                return list
            }

            if (isOutOfRange(this, data, dataStart, 0, dataEnd)) {
                return list
            }
            copyInto(data, 0, dataStart, dataEnd)
            list.add(data)
        }

        return list
    }

    fun <T> ByteArray.parseWith(l: (Parcel) -> T): T {
        // The parcel is recycled once the factory returns, so the built object must not keep using
        // it.
        val parcel = Parcel.obtain()
        parcel.unmarshall(this, 0, size)
        parcel.setDataPosition(0)

        return l.invoke(parcel).also {
            parcel.recycle()
        }
    }

    // 源区间或目标区间越界时返回 true
    fun isOutOfRange(src: ByteArray, dest: ByteArray, startIndex: Int, destOffset: Int, endIndex: Int): Boolean {
        // Example: copying the marker from 104..108 into a 4-byte array at offset 0 gives length 4
        // and destEnd 4, which passes; with a 106-byte source, endIndex 108 exceeds the size and
        // the method returns true.
        val length = endIndex - startIndex
        val srcInvalid = !(startIndex >= 0 && startIndex < src.size && endIndex > startIndex && endIndex <= src.size)
        val destEnd = length + destOffset
        val destInvalid = !(destOffset >= 0 && destOffset < dest.size && destEnd > destOffset && destEnd <= dest.size)
        return srcInvalid || destInvalid
    }

    @Synchronized
    fun clearFile() {
        val file = File(mContext.filesDir, memoryRecordFileName)
        AppUtils.resetMappedFile(file, maxSize)
    }

    fun Parcelable.appendToFile(overflowHandler: () -> Unit) {
        val data = marshallRecord()
        val file = File(mContext.filesDir, memoryRecordFileName)

        // Example: 511000 bytes used plus 4 plus a 1200-byte record gives 512204, which is more
        // than 512000, so overflowHandler runs; the write still follows afterwards.
        val usedSize = AppUtils.readMappedLength(file, maxSize)
        if (usedSize + 4 + data.size > maxSize) {
            Logger.debug("MtMemory", "append memory record is full, so upload")
            overflowHandler.invoke()
        }

        AppUtils.writeMappedBytes(file, data, maxSize)
    }

    fun Parcelable.marshallRecord(): ByteArray {
        val parcel = Parcel.obtain()
        // The zero reserves the length slot. A 96-byte payload makes dataSize 100, so size is 96;
        // the marker then brings the array to 104 bytes, and the real size overwrites the
        // placeholder.
        parcel.writeInt(0) // position hold.
        writeToParcel(parcel, 0)

        val size = parcel.dataSize() - 4
        parcel.writeInt(Int.MAX_VALUE)

        parcel.setDataPosition(0)
        parcel.writeInt(size)
        val array = parcel.marshall()
        parcel.recycle()
        return array
    }
}
