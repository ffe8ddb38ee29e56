/*
 * Recovers from a 403 on a play URL by asking a refresh endpoint for a new URL, and remembers the
 * swap so later requests reuse it. refresh403Url builds the shared OkHttpClient on first use,
 * signs the parameters, calls the endpoint synchronously and reads "url" from a 200 JSON reply. A
 * result is kept only when its file name matches the old one; the old path-and-query key is then
 * mapped to the new one. applyRefreshedUrl changes nothing until refresh403Url has stored a
 * mapping for the same key.
 */
package video.cache.url

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.cache.flow2.CacheUrlUtils
import app.cache.http.HttpClientHolder
import app.cache.server.CacheLog
import app.cache.server.ProxyFactory
import app.cache.server.UrlRewriter
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.secret.SigEntity
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object PlayUrlRefresher {

    /**
     * 403链接备份缓存，不对外释放，下载或预载时，如果url和备份缓存匹配，则使用备份缓存替换
     */
    private val forbiddenUrlMap = ConcurrentHashMap<String, String>()

    /**
     * 刷新403链接，返回替换后的播放链接，失败时返回null
     */
    fun refresh403Url(fileNameGenerator: UrlRewriter, playUrl: String): String? {
        // The 403 is recorded on the statistic for the rewritten URL; if none exists, ?. skips it.
        StatisticManager.getStatistic(fileNameGenerator.rewrite(playUrl))?.lastCode = 403
        // Stays null unless a 200 reply carries a url, and null makes the method return null.
        var downloadUrl: String? = null
        ProxyFactory.cacheManager?.let { manager ->
            val context = manager.context
            // 首次使用时创建通用的 OkHttpClient
            if (HttpClientHolder.client == null) {
                synchronized(HttpClientHolder::class) {
                    val unit = TimeUnit.MILLISECONDS
                    HttpClientHolder.client = OkHttpClient.Builder()
                        .connectTimeout(1200L, unit)
                        .readTimeout(2000L, unit)
                        .protocols(listOf(Protocol.HTTP_1_1))
                        .build()
                    if (!HttpClientHolder.ready) {
                        CacheLog.logDebug("first create Common OKHttpClient with Timeout: 1200 ")
                    }
                    HttpClientHolder.ready = true
                }
            }
            // The !! relies on the block above having assigned the client.
            val client = HttpClientHolder.client!!
            val reportUrl =
                "https://refresh.example" +
                        "/resource/refresh_cdn_url"

            val params = HashMap<String, String>()
            params["url"] = playUrl
            params["app"] = context.packageName
            val version = context.packageManager.getPackageInfo(
                context.packageName, 0
            ).versionCode
            params["app_version"] = version.toString()
            params["os_version"] = Build.VERSION.SDK_INT.toString()
            params["model"] = Build.MODEL

            //signature
            val paramsEnd = params.values.toTypedArray()
            val uri = Uri.parse(reportUrl)
            val host = uri.host
            var path = reportUrl
            // Strips scheme, host and the following slash, so the signed path here is
            // resource/refresh_cdn_url; with no slash after the host, indexOf gives -1, index
            // becomes 0 and path stays the whole URL.
            if (!TextUtils.isEmpty(host)) {
                // 取域名之后的 path 参与签名
                val s = host!!.let { reportUrl.indexOf(it, 0, false) } + host.length
                val index = s.let { reportUrl.indexOf("/", it, false) } + 1
                if (index <= reportUrl.length) {
                    path = reportUrl.substring(index)
                }
            }
            val signatureResult = SigEntity.generatorSig(
                path, paramsEnd,
                "YOUR_APP_ID", context.applicationContext
            )
            params["sig"] = signatureResult.sig
            params["sigVersion"] = signatureResult.sigVersion
            params["sigTime"] = signatureResult.sigTime

            //拼接参数
            val b = reportUrl.toHttpUrl().newBuilder()
            for (entry in params.entries) {
                b.addQueryParameter(entry.key, entry.value)
            }
            val httpUrl = b.build()
            //构造请求参数
            val builder = Request.Builder()
            builder.url(httpUrl)
            val request = builder.build()
            //发送请求，并获取请求结果
            val response = client.newCall(request).execute()
            try {
                val responseText = response.body?.string()
                if (CacheLog.isLoggable()) CacheLog.logDebugTagged(
                    "VideoCacheApi",
                    "refreshPlayUrl request result: code = ${response.code}, text = $responseText"
                )
                if (response.code == 200 && responseText != null) {
                    val json = JSONObject(responseText)
                    // With a null fallback a missing url field gives null, leaving downloadUrl
                    // null.
                    val url = json.optString("url", null)
                    downloadUrl = url
                }
            } finally {
                // 关闭时的异常忽略
                try {
                    response.close()
                } catch (e: Throwable) {
                }
            }
        } ?: run {
            // Reached only when cacheManager is null, so downloadUrl stays null.
            if (CacheLog.isLoggable()) CacheLog.logDebugTagged(
                "VideoCacheApi", "refreshPlayUrl but context is null"
            )
        }
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("refresh403Url url = $playUrl, result $downloadUrl")
        }
        if (downloadUrl == null) {
            return null
        }

        val oldFileName = CacheUrlUtils.getFileName(playUrl)
        val newFileName = CacheUrlUtils.getFileName(downloadUrl!!)
        if (oldFileName != newFileName) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("refresh403Url fileName changed")
            }
            // 文件名变化，不保存也不替换
            return null
        }

        val oldUrlKey = CacheUrlUtils.getPathAndQuery(playUrl)
        val newUrlKey = CacheUrlUtils.getPathAndQuery(downloadUrl!!)
        // Later applyRefreshedUrl calls with the same key pick this up; another refresh of the key
        // overwrites it.
        forbiddenUrlMap[oldUrlKey] = newUrlKey
        // Only the key substring is swapped, keeping the rest of playUrl; String.replace swaps
        // every occurrence.
        return playUrl.replace(oldUrlKey, newUrlKey)
    }

    /**
     * Returns playUrl unchanged when its key has no mapping, otherwise substitutes it as
     * refresh403Url does.
     */
    fun applyRefreshedUrl(playUrl: String): String {
        val urlKey = CacheUrlUtils.getPathAndQuery(playUrl)
        val backupUrl = forbiddenUrlMap[urlKey] ?: return playUrl
        return playUrl.replace(urlKey, backupUrl)
    }
}
