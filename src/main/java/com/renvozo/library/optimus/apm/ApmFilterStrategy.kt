/*
 * Decides whether an APM log of a given type should be filtered out, using a strategy JSON object
 * cached on ApmContext or, when none is cached, one fetched with a blocking HTTP GET. The answer
 * is true only when the strategy's "switch" is true and its "extra" keys contain the log type;
 * every other outcome, errors included, gives false. A fetched strategy with no error is stored in
 * the context together with its extra map, so later calls answer from the cache with no request.
 * With nothing cached, the call must run off the main thread.
 */
package com.renvozo.library.optimus.apm

import android.os.Looper
import android.text.TextUtils
import androidx.annotation.RestrictTo
import com.renvozo.library.optimus.apm.utils.ApmLogger
import app.http.HttpClient
import app.http.HttpRequest
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ApmFilterStrategy {

    companion object {
        /**
         * Returns true to filter the log. Example: cached strategy {"switch":true} with extra map
         * keys {"anr"}: logType "anr" gives true, while "crash" gives false with no request.
         */
        @kotlin.jvm.JvmStatic
        fun checkStrategyFilter(context: ApmContext?, logType: String?): Boolean {
            if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter() call: logType= $logType")

            // A null context, or a null or empty logType, never filters.
            if (context == null || TextUtils.isEmpty(logType)) {
                if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): have null params")
                return false
            }

            try {
                //--------------------------
                //-Part 1: cached strategy
                //--------------------------
                val strategyObj = context.getStrategyObj()
                if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): strategyObj=$strategyObj")
                if (strategyObj != null) {
                    // Here "switch" is read from the cached object but the keys come from the
                    // context's extra map, not from the object's "extra"; a missing switch counts
                    // as false.
                    val switchValue = strategyObj.optBoolean("switch", false)
                    val filterLogTypeMap = context.getExtraMap()
                    if (filterLogTypeMap != null && switchValue && filterLogTypeMap.containsKey(logType)) {
                        if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 2.")
                        return true
                    }
                }

                //--------------------------
                //-Part 2: fetched strategy
                //--------------------------
                var fetchedStrategyObj: JSONObject? = null

                if (strategyObj != null) {
                    // a cached strategy is not fetched again
                    return false
                } else {
                    /**
                     * Check whether it is executed by main-thread
                     */
                    if (Thread.currentThread() === Looper.getMainLooper().thread) {
                        // The exception thrown here is caught by the catch at the end, so on the
                        // main thread the call logs and returns false instead of crashing.
                        val error = "Don't execute it on the main-thread"
                        if (ApmLogger.isLogOpen()) ApmLogger.e(error)
                        throw Exception(error)
                    }

                    /**
                     * Start to request
                     */
                    val httpRequest = HttpRequest("GET")
                    // The "app" and "info" query parameters are added only when the context gives
                    // non-empty values.
                    httpRequest.url = context.getStrategyUrl()

                    //-value 前提条件
                    if (!TextUtils.isEmpty(context.getPackageName())) {
                        val packageName = context.getPackageName()
                        if (packageName != null) {
                            httpRequest.queryParams["app"] = packageName
                        }
                    }
                    //-value 前提条件
                    if (!TextUtils.isEmpty(context.getGid())) {
                        val gid = context.getGid()
                        if (gid != null) {
                            httpRequest.queryParams["info"] = gid
                        }
                    }

                    //-request
                    val httpResponse2 = HttpClient.getInstance().execute2(httpRequest)
                    //-response
                    val responseBody = httpResponse2.response.body
                    if (responseBody != null) {
                        // A body that is not a JSON object makes the constructor throw, which the
                        // catch turns into false; no body leaves the object null.
                        fetchedStrategyObj = JSONObject(responseBody.string())
                    }
                }

                //-往下执行的条件
                if (fetchedStrategyObj == null) return false

                if (ApmLogger.isLogOpen()) ApmLogger.d("Strategy Result$fetchedStrategyObj")

                //-过滤
                val result = fetchedStrategyObj.toString()
                if (TextUtils.isEmpty(result)
                    || !result.startsWith("{")
                    || !result.endsWith("}")
                )
                    return false

                //-----START EXECUTE-------
                val switchValue = fetchedStrategyObj.optBoolean("switch")
                val extraJSONObject = fetchedStrategyObj.optJSONObject("extra")
                val errCode = fetchedStrategyObj.optInt("err_code")
                val errorMsg = fetchedStrategyObj.optString("err_msg")
                if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter():  errCode= $errCode , switchValue= $switchValue , errorMsg= $errorMsg")

                // Example: {"err_code":0,"switch":true,"extra":{"anr":"1"}} with logType "anr" is
                // cached and returns true; the same with "err_code":1 caches nothing and returns
                // false.
                if (extraJSONObject != null && errCode == 0) {
                    if (ApmLogger.isLogOpen()) ApmLogger.d("采样策略获取成功, extra: $extraJSONObject")
                    // Only a strategy the server answered without error is cached; after a failed
                    // one the next call fetches again.
                    context.setStrategyObj(fetchedStrategyObj)
                    //-value 存储
                    val concurrentHashMap = ConcurrentHashMap<String, String>()
                    extraJSONObject.keys().forEach {
                        // getString coerces non-string values to text; only the keys matter for
                        // filtering.
                        val value = extraJSONObject.getString(it)
                        concurrentHashMap[it] = value
                    }

                    // Replaces the context's map with a fresh one, so Part 1 on later calls checks
                    // these keys.
                    context.setExtraMap(concurrentHashMap)

                    //-是否过滤
                    if (switchValue && concurrentHashMap.containsKey(logType)) {
                        if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 3.")
                        return true
                    }
                    //否则本次采样
                } else {
                    if (ApmLogger.isLogOpen()) ApmLogger.w("采样策略获取失败, errCode: $errCode  , errorMsg: $errorMsg")
                }

            } catch (e: Exception) {
                // Logged without the isLogOpen check, unlike the other messages; the method then
                // returns false.
                ApmLogger.e("$e")
            }
            return false
        }
    }
}
