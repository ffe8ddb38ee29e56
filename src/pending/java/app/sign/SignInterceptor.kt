/*
 * Signs each outgoing OkHttp request by collecting its query values, raw body bytes and headers,
 * hashing the app id and URL path, and running an app info string through BlockCipher in padded
 * 16-byte blocks. These values go into a NativeSign handle through a series of numbered send calls
 * made in a fixed order. The handle then returns name/value pairs, which become headers on a
 * rebuilt request that continues down the chain. SignCore.appInfo is computed once and reused
 * across calls.
 */
package app.sign

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import app.misc.util.AppUtils3
import app.sign.cipher.BlockCipher
import app.sign.digest.ByteDigest
import com.renvozo.library.httpsign.algorithm.NativeSign
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.LinkedHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SignInterceptor(private val context: Context, private val appId: String): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        val originalHttpUrl = originalRequest.url

        val queryParameterNames = originalHttpUrl.queryParameterNames
        val queryParams = LinkedHashMap<String, String>()
        // Each name keeps the first value queryParameter returns, so repeated names lose their
        // later values, and names with no value are dropped.
        queryParameterNames.forEach {
            val urlParam = originalHttpUrl.queryParameter(it)
            if (urlParam != null) {
                queryParams[it] = urlParam
            }
        }

        // The whole body is copied into memory through an okio Buffer; these bytes are appended to
        // the signed content later.
        val formParams = if (originalRequest.body != null) {
            val buffer = Buffer()
            originalRequest.body!!.writeTo(buffer)
            buffer.readByteArray()
        } else {
            null
        }

        val originalHeaders = originalRequest.headers
        val headers = LinkedHashMap<String, String>()
        // A repeated header name keeps its last value, and the later lookup by SignCore.signKey is
        // case-sensitive.
        for (i in 0 until originalHeaders.size) {
            headers[originalHeaders.name(i)] = originalHeaders.value(i)
        }

        // No encryption type, transformation, key or IV is configured, so the cipher branches are skipped
        val encType: String? = null
        val transformation: String? = null
        val key: String? = null
        val iv: String? = null
        // 参数加解密
        if ("RSA" == encType) {
            try {
                val rsaEncrypt = Cipher.getInstance(transformation)
                val rsaKey = SecretKeySpec(key!!.toByteArray(), "RSA")
                rsaEncrypt.init(Cipher.ENCRYPT_MODE, rsaKey, IvParameterSpec(iv!!.toByteArray()))
                AppUtils3.cachedObject = rsaEncrypt.doFinal(AppUtils3.cachedObject as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if ("AES" == encType) {
            try {
                val aesEncrypt = Cipher.getInstance(transformation)
                val aesKey = SecretKeySpec(key!!.toByteArray(), "AES")
                aesEncrypt.init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv!!.toByteArray()))
                AppUtils3.cachedObject = aesEncrypt.doFinal(AppUtils3.cachedObject as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }

        // 获取签名内容
        val url = originalHttpUrl.toString()
        ContextHolder.appContext = context.applicationContext
        // These digest bytes are used twice: as the BlockCipher key and as one of the NativeSign
        // inputs.
        val appIdA = ByteDigest(1).digest(appId.toByteArray())
        var path = Uri.parse(url).path ?: ""
        if (path.startsWith("/")) {
            path = path.substring(1)
        }
        val pathA = AppUtils3.bytesToString(ByteDigest(1).digest(path.toByteArray()))

        if ("RSA" == encType) {
            try {
                val rsaEncrypt = Cipher.getInstance(transformation)
                val rsaKey = SecretKeySpec(key!!.toByteArray(), "RSA")
                rsaEncrypt.init(Cipher.ENCRYPT_MODE, rsaKey, IvParameterSpec(iv!!.toByteArray()))
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if ("AES" == encType) {
            try {
                val aesEncrypt = Cipher.getInstance(transformation)
                val aesKey = SecretKeySpec(key!!.toByteArray(), "AES")
                aesEncrypt.init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv!!.toByteArray()))
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }

        if (SignCore.appInfo == null) {
            // Builds a value such as "com.example,42,,android" (package, versionCode, an empty
            // field, platform) once per process.
            SignCore.appInfo = context.packageName + "," +
                    context.packageManager.getPackageInfo(context.packageName, 0).versionCode + ",,android"
        }
        val appInfo = SignCore.appInfo!!

        // Feed the app info into the block cipher in 16-byte blocks
        val blockCipher = BlockCipher(true, 1, appIdA)
        val appInfoBytes = appInfo.toByteArray()
        var remaining = appInfoBytes.size
        val buffered = blockCipher.bufferedLength
        // Pending bytes are topped up only when they and the new bytes reach 16. From empty with
        // 37 input bytes, the else branch processes 32 bytes and keeps a tail of 5.
        if (buffered > 0 && buffered + remaining < 16) {
            System.arraycopy(appInfoBytes, 0, blockCipher.buffer, buffered, remaining)
            blockCipher.bufferedLength += remaining
        } else {
            var offset = 0
            // This completes a partial block to 16 bytes and processes it, so the bulk pass below
            // starts on a block boundary.
            if (buffered > 0) {
                val fill = 16 - buffered
                System.arraycopy(appInfoBytes, 0, blockCipher.buffer, buffered, fill)
                offset = fill
                remaining -= fill
                blockCipher.bufferedLength += fill
                if (blockCipher.forEncryption) {
                    blockCipher.encryptBlocks(blockCipher.buffer, 0, blockCipher.bufferedLength)
                } else {
                    blockCipher.decryptBlocks(blockCipher.buffer, 0, blockCipher.bufferedLength)
                }
                blockCipher.bufferedLength = 0
            }
            if (remaining > 0) {
                // Rounds down to whole blocks, for example 37 bytes gives 32, and the leftover
                // bytes stay buffered.
                val blockBytes = remaining / 16 * 16
                if (blockCipher.forEncryption) {
                    blockCipher.encryptBlocks(appInfoBytes, offset, blockBytes)
                } else {
                    blockCipher.decryptBlocks(appInfoBytes, offset, blockBytes)
                }
                val tail = remaining - blockBytes
                blockCipher.bufferedLength = tail
                if (tail > 0) {
                    System.arraycopy(appInfoBytes, offset + blockBytes, blockCipher.buffer, 0, tail)
                }
            }
        }

        // Pad the last block when encrypting, strip the padding when decrypting
        val appInfoA: ByteArray
        if (blockCipher.forEncryption) {
            // This is PKCS#7-style padding, where every added byte holds the pad count. A tail of
            // 5 adds 11 bytes of value 11, and an empty tail adds a full block of 16s.
            val pad = 16 - blockCipher.bufferedLength
            for (index in blockCipher.bufferedLength until 16) {
                blockCipher.buffer[index] = pad.toByte()
            }
            blockCipher.encryptBlocks(blockCipher.buffer, 0, 16)
            appInfoA = blockCipher.output()
        } else {
            val output = blockCipher.output()
            // The last byte is read as an unsigned count and that many bytes are trimmed, so 0x0b
            // removes 11.
            val pad = output[output.size - 1].toInt() and 0xff
            val size = output.size - pad
            appInfoA = ByteArray(size)
            System.arraycopy(output, 0, appInfoA, 0, size)
        }
        // This clears the buffered count so no leftover state stays on the cipher.
        blockCipher.bufferedLength = 0

        val sortedParams = ArrayList<Map.Entry<String, String>>()
        for (entry in queryParams.entries) {
            sortedParams.add(entry)
        }
        // Only the values are appended, in key order, so b=2&a=1 contributes "12". The body text
        // then follows them.
        sortedParams.sortBy { it.key }
        val builder = StringBuilder()
        for (entry in sortedParams) {
            builder.append(entry.value)
        }
        if (formParams != null) {
            builder.append(AppUtils3.bytesToString(formParams))
        }
        val result = builder.toString()
        // This is null when the request lacks that header, and null is passed on to send as it is.
        val signValue = headers[SignCore.signKey]

        // Every later call reuses handle[0]. All inputs are fed before the call with 154 reads the
        // result, and the call with 107 comes last.
        val handle = NativeSign.send(0L, 106, null) as LongArray
        NativeSign.send(handle[0], 122, appId)
        NativeSign.send(handle[0], 123, appIdA)
        NativeSign.send(handle[0], 124, signValue)
        NativeSign.send(handle[0], 125, pathA)
        NativeSign.send(handle[0], 126, result)
        NativeSign.send(handle[0], 138, appInfoA)

        // Starts in the default branch and leaves after the reflective field write fails
        var state = 0
        stateLoop@ while (true) {
            when (state) {
                10239 -> break@stateLoop
                102390 -> state = 102393
                102391 -> state = 1098470
                102393 -> try {
                    val player = MediaPlayer()
                    player.setDataSource(null as String?)
                    player.prepareAsync()
                } catch (e: Exception) {
                    break@stateLoop
                }
                109846 -> {
                    try {
                        throw NullPointerException("null cannot be cast to non-null type android.media.MediaCodec")
                    } catch (e: Exception) {
                    }
                    break@stateLoop
                }
                109847 -> {
                }
                1098470 -> {
                    try {
                        val classes = Class.forName(null as String?)
                        val declaredField = classes.getDeclaredField(null as String?)
                        declaredField.isAccessible = true
                        declaredField.set(classes, "")
                    } catch (e: Exception) {
                    }
                    break@stateLoop
                }
                1098475 -> {
                    try {
                        val player = MediaPlayer()
                        player.setDataSource(null as String?)
                        player.prepare()
                    } catch (e: Exception) {
                    }
                    break@stateLoop
                }
                else -> state = 102391
            }
        }

        // The array alternates names and values. An odd length would make signData[i + 1] throw an
        // index error.
        val signData = NativeSign.send(handle[0], 154, null) as Array<String>
        NativeSign.send(handle[0], 107, null)
        val signHeaders = LinkedHashMap<String, String>()
        for (i in signData.indices step 2) {
            signHeaders[signData[i]] = signData[i + 1]
        }

        val request = originalRequest.newBuilder()
        for ((k, v) in signHeaders.entries) {
            // header() replaces any existing header of the same name, so the signing values
            // override the original ones.
            request.header(k, v)
        }
        // newBuilder keeps the original URL, method and body, so only the headers differ from the
        // incoming request.
        return chain.proceed(request.build())
    }
}
