/*
 * Writes optional fields to a CodedWriter behind a presence flag. Each method writes varint 1
 * followed by the data when the input has content, or a single varint 0 when the input is null,
 * empty or yields nothing. Collections follow the flag with a count from writeLongIfPositive, the
 * entries, and a writeZero terminator. Inputs arrive as JSON text or bracketed number lists and
 * are parsed here. Bad entries are logged or replaced, while the flag keeps the layout readable.
 */
package analytics.core.protocol.encode

import android.text.TextUtils
import androidx.annotation.RestrictTo
import sdk.stream.CodedWriter
import sdk.stream.StreamCodedWriter
import app.log2.Logger2
import app.misc.util.JsonWrapper
import app.utils.parseJsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object PayloadEncoder {

    private const val DA_UTILS = "DAUtils"

    /**
     * Expects an object holding "version" and an "ab_codes" array of {code, count}; entries
     * lacking either int are logged and dropped. Example:
     * {"version":"v1","ab_codes":[{"code":5,"count":2},{"code":7}]} writes 1, "v1", 1, count 1, 5,
     * 2, then zero.
     */
    @JvmStatic
    fun encodeAbCodes(encoder: CodedWriter, abCodes: String?) {
        var data: JsonWrapper? = null
        if (!TextUtils.isEmpty(abCodes)) {
            data = parseJsonObject(abCodes) as JsonWrapper
        }
        // A null or empty string and "{}" all give length 0 and write only the 0 flag.
        if ((data?.json?.length() ?: 0) <= 0) {
            encoder.writeRawVarint32(0)
        } else {
            encoder.writeRawVarint32(1)
            encoder.writeString(data!!.getString("version", ""))
            val jsonArray = ArrayList<IntArray>()
            try {
                val optJSONArray = data.json.getJSONArray("ab_codes")
                val len = optJSONArray.length()
                for (i in 0 until len) {
                    try {
                        val obj = optJSONArray.getJSONObject(i)
                        jsonArray.add(intArrayOf(obj.getInt("code"), obj.getInt("count")))
                    } catch (e: Exception) {
                        Logger2.error(DA_UTILS, "" + e)
                    }
                }
            } catch (e: JSONException) {
                Logger2.error(DA_UTILS, "" + e)
            }
            // If no entry survives, the version is still written, followed by a second 0 flag
            // instead of the list.
            if (jsonArray.isNullOrEmpty()) {
                encoder.writeRawVarint32(0)
            } else {
                encoder.writeRawVarint32(1)
                encoder.writeLongIfPositive(jsonArray.size.toLong())
                for (i in 0 until jsonArray.size) {
                    val array = jsonArray[i]
                    encoder.writeRawVarint32(array[0])
                    encoder.writeRawVarint32(array[1])
                }
                encoder.writeZero()
            }
        }
    }

    @JvmStatic
    fun encodeDouble(encoder: CodedWriter, d: Double) {
        // Zero and negative values write only the 0 flag; NaN fails this comparison and is written
        // as its raw bits.
        if (d <= 0.0) {
            encoder.writeRawVarint32(0)
        } else {
            encoder.writeRawVarint32(1)
            // Any writer that is not a StreamCodedWriter makes this cast throw ClassCastException.
            val writer = encoder as StreamCodedWriter
            // raw IEEE 754 bits, little-endian
            val buf = ByteArray(8)
            // Example: 1.0 has bits 0x3FF0000000000000, giving bytes 00 00 00 00 00 00 F0 3F.
            val bits = d.toRawBits()
            val low = bits.toInt()
            val high = (bits ushr 32).toInt()
            buf[0] = (low and 0xff).toByte()
            buf[1] = (low ushr 8 and 0xff).toByte()
            buf[2] = (low ushr 16 and 0xff).toByte()
            buf[3] = (low ushr 24 and 0xff).toByte()
            buf[4] = (high and 0xff).toByte()
            buf[5] = (high ushr 8 and 0xff).toByte()
            buf[6] = (high ushr 16 and 0xff).toByte()
            buf[7] = (high ushr 24 and 0xff).toByte()
            writer.out.write(buf, 0, 8)
        }
    }

    @JvmStatic
    fun encodeJsonObject(encoder: CodedWriter, data: String?) {
        var json: JsonWrapper? = null
        if (!TextUtils.isEmpty(data)) {
            json = parseJsonObject(data) as JsonWrapper
        }
        if ((json?.json?.length() ?: 0) <= 0) {
            encoder.writeRawVarint32(0)
        } else {
            encoder.writeRawVarint32(1)
            // The count equals the number of keys, matching the pairs written below; every value
            // is written as a string, with "" as the default.
            encoder.writeLongIfPositive(json!!.json.length().toLong())
            for (key in json.json.keys()) {
                encoder.writeString(key)
                encoder.writeString(json.getString(key, ""))
            }
            encoder.writeZero()
        }
    }

    @JvmStatic
    fun encodeIntArray(encoder: CodedWriter, values: String?) {
        // The input is parsed by removing brackets and spaces, splitting on commas and dropping
        // trailing empty pieces. Example: "[1, x, 3]" writes 1, count 3, 1, 0, 3, zero, because an
        // unparseable piece keeps its 0 slot. "[]" leaves no pieces, so only the 0 flag is
        // written.
        var intArray: IntArray? = null
        if (!values.isNullOrEmpty()) {
            val a = values.replace("[", "").replace("]", "").replace(" ", "")
                .split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (a.isNotEmpty()) {
                intArray = IntArray(a.size)
                for (i in a.indices) {
                    try {
                        intArray[i] = a[i].toInt()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        if (intArray == null) {
            encoder.writeRawVarint32(0)
        } else {
            encoder.writeRawVarint32(1)
            encoder.writeLongIfPositive(intArray.size.toLong())
            for (i in intArray) {
                encoder.writeRawVarint32(i)
            }
            encoder.writeZero()
        }
    }

    @JvmStatic
    fun encodeJsonArray(encoder: CodedWriter, data: String?) {
        try {
            if (data.isNullOrEmpty()) {
                encoder.writeRawVarint32(0)
                return
            }
            val optJSONArray = JSONArray(data)
            if (optJSONArray.length() <= 0) {
                encoder.writeRawVarint32(0)
            } else {
                encoder.writeRawVarint32(1)
                val len = optJSONArray.length()
                encoder.writeLongIfPositive(len.toLong())
                for (index in 0 until len) {
                    // A non-object element is replaced by a one-key object, so it still writes a
                    // count and a key/value pair.
                    val obj = try {
                        optJSONArray.getJSONObject(index)
                    } catch (e: JSONException) {
                        JSONObject().apply { put("e", "parse") }
                    }
                    // Each non-empty object writes its key count, its key/value strings and its
                    // own zero; an empty object adds no bytes. The outer zero after the loop ends
                    // the array.
                    if (obj.length() > 0) {
                        encoder.writeLongIfPositive(obj.length().toLong())
                        val keys = obj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            encoder.writeString(key)
                            // Writing "" when the value cannot be read keeps every key paired with
                            // a value.
                            try {
                                encoder.writeString(obj.getString(key))
                            } catch (e: JSONException) {
                                encoder.writeString("")
                            }
                        }
                        encoder.writeZero()
                    }
                }
                encoder.writeZero()
            }
        } catch (e: JSONException) {
            Logger2.errorFormatted(DA_UTILS, "", e)
            encoder.writeRawVarint32(0)
        }
    }

    @JvmStatic
    fun encodeString(encoder: CodedWriter, input: String?) {
        // A null or empty string writes only the 0 flag.
        if (input.isNullOrEmpty()) {
            encoder.writeRawVarint32(0)
        } else {
            encoder.writeRawVarint32(1)
            encoder.writeString(input)
        }
    }
}
