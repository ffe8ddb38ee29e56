/*
 * Turns dispatch JSON into a serializable bean holding a source key plus parsed UrlBean and
 * FileBean arrays. The string parse takes the document's first top-level key as the source URL and
 * hands that key's object to the JSONObject parse. That parse requires a non-empty urls array,
 * parses files when present, and builds the bean through the three-argument constructor.
 * optimalFile is never set here.
 */
package com.renvozo.chaos.dispatcher.bean

import androidx.annotation.Keep

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject

@Keep
class DispatchBean : Serializable {
    var sourceUrl: String? = null
    var urls: Array<UrlBean>? = null
    var files: Array<FileBean>? = null

    @Transient
    var optimalFile: FileBean? = null

    companion object : Serializable {
        const val FIELD_URLS = "urls"
        const val FIELD_FILES = "files"
        @JvmStatic
        fun parse(json : String, sourceUrl : String): DispatchBean? {
            return try{
                var jsonObject = JSONObject(json)
                var url = sourceUrl
                jsonObject.keys().let {
                    if (it.hasNext())
                        url = it.next()
                }
                parse(jsonObject.optJSONObject(url), url)
            } catch (e : JSONException){
                e.printStackTrace()
                null
            }
        }
        @JvmStatic
        fun parse(
            json: JSONObject?,
            sourceUrl: String
        ): DispatchBean? {
            if (json == null) return null
            val jsonUrls = json.optJSONArray(FIELD_URLS)
            // A files array alone is not enough; without urls there is no bean.
            if (jsonUrls == null || jsonUrls.length() == 0) {
                return null
            }
            val urls = LinkedList<UrlBean>()

            //解析URLs
            for (i in 0 until jsonUrls.length()) {
                val urlBean = UrlBean.parse(jsonUrls.optJSONObject(i))
                // Entries that fail to parse or lack url_prefix are dropped, so urls may still end
                // up empty.
                if (urlBean?.url_prefix != null) {
                    urls.add(urlBean)
                }
            }
            val jsonFiles = json.optJSONArray(FIELD_FILES)
            val files = ArrayList<FileBean>()

            //解析文件
            if (jsonFiles != null) {
                for (i in 0 until jsonFiles.length()) {
                    files.add(FileBean.parse(jsonFiles.optJSONObject(i)))
                }
            }
            // A missing files array yields an empty array, not null.
            return DispatchBean(sourceUrl, urls.toTypedArray(), files.toTypedArray())
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        // Output reads like [{u1},{u2}] , files=[] , optimalFile=null; null arrays print as empty
        // brackets.
        stringBuilder.append("[")
        urls?.let {
            for (i in 0 until it.size) {
                stringBuilder.append("{").append(it[i]?.toString()).append("}")
                if (i < urls!!.size - 1) {
                    stringBuilder.append(",")
                }
            }
        }

        stringBuilder.append("] , files=[")
        files?.let {
            for (i in 0 until it.size) {
                stringBuilder.append("{").append(it[i]?.toString()).append("}")
                if (i < files!!.size - 1) {
                    stringBuilder.append(",")
                }
            }
        }

        stringBuilder.append("] , optimalFile=").append(optimalFile)
        return stringBuilder.toString()
    }

    constructor()


    constructor(
        sourceUrl: String,
        urls: Array<UrlBean>,
        files: Array<FileBean>
    ) : this() {
        this.sourceUrl = sourceUrl
        this.urls = urls
        this.files = files
    }

}
