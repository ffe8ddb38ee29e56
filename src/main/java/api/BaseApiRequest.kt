/*
 * Builds request URLs, form bodies and A/B test state for API requests. A path that is already
 * absolute is used as is; any other path is appended to a host picked from SubConfig. addFormBody
 * turns a parameter map into a POST form body. setAbTesting stores comma-separated integer codes
 * with ABTestingManager, and closeQuietly closes resources while swallowing IOException.
 */
package api

import android.util.SparseBooleanArray
import app.abtest.ABTestingManager
import java.io.Closeable
import java.io.IOException
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import sub.config.SubConfig
import sub.log.SubLog

abstract class BaseApiRequest(val apiPath: String) {

    fun buildFullUrl(): String {
        // Both "http" and "https" paths pass through unchanged.
        if (apiPath.startsWith("http")) {
            return apiPath
        }
        // Host chosen by the ordinal of the configured API environment
        val host = when (SubConfig.apiEnvironment.ordinal) {
            3 -> {
                "http://dev.api.sub.example"
            }
            1 -> {
                "http://beta.api.sub.example"
            }
            2 -> {
                "https://api-sub.example"
            }
            0 -> {
                "http://pre.api.sub.example"
            }
            else -> throw NoWhenBranchMatchedException()
        }
        return "$host$apiPath"
    }

    abstract fun getParams(): Map<String, String>?

    @Throws(IOException::class)
    open fun addFormBody(requestBuilder: Request.Builder, map: Map<String, String>) {
        // Each map entry becomes one form field, in the map's iteration order.
        val builder = FormBody.Builder()
        for ((key, value) in map) {
            builder.add(key, value)
        }
        requestBuilder.post(builder.build())
    }

    fun setAbTesting(codes: String?) {
        if (codes != null) {
            // Every entry must parse as an Int, or toInt throws NumberFormatException before
            // anything is stored. An input of "3,7" marks keys 3 and 7 true.
            val array = codes.split(",").toTypedArray()
            val sparseBooleanArray = SparseBooleanArray()
            for (s in array) {
                sparseBooleanArray.append(s.toInt(), true)
            }
            ABTestingManager.setCodesInTesting(SubConfig.appContext, sparseBooleanArray)
            SubLog.d("abCode", "setIsInABTesting:$codes")
        }
    }

    fun closeQuietly(vararg closeables: Closeable?) {
        if (closeables.isNullOrEmpty()) {
            return
        }
        // A null entry is skipped. An IOException from one close does not stop the others, but
        // other exceptions still propagate.
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val MEDIA_TYPE_FORM = "application/x-www-form-urlencoded".toMediaTypeOrNull()
    }
}
