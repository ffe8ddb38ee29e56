/*
 * Holds monitoring control settings as mutable fields that all start at the sentinel -100, meaning
 * not yet set, except the thread whitelist, which starts null. ConfigParser.parseResponse rewrites
 * a response array of name/value entries into one flat JSON object string. Each value passes
 * through filterValue, which unwraps the thread whitelist when it arrives as a quoted array
 * string.
 */
package com.renvozo.library.appcia.control

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.misc.util.AppUtils3

/**
 * 控制配置，所有字段默认值为[INT_OFF_CONTROL]或[LONG_OFF_CONTROL]
 */
@Keep
class MTControlBean {
    var launch_sw: Int = INT_OFF_CONTROL

    var crash_sw: Int = INT_OFF_CONTROL
    var slow_method_sw: Int = INT_OFF_CONTROL
    var looper_other_info_sw: Int = INT_OFF_CONTROL
    var crash_java_leak_sw: Int = INT_OFF_CONTROL
    var crash_native_leak_sw: Int = INT_OFF_CONTROL
    var crash_java_f_anr: Int = INT_OFF_CONTROL
    var custom_error_sw: Int = INT_OFF_CONTROL
    var watch_dog_sw: Int = INT_OFF_CONTROL
    var memory_sw: Int = INT_OFF_CONTROL
    var f_gnum: String = ""

    var crash_subProcess_upload_sw: Int = INT_OFF_CONTROL
    /**
     * 裁剪大数据量 of Hprof数据 开关
     */
    var crash_dump_crop_hprof_sw: Int = INT_OFF_CONTROL
    /**
     *  是否打开dump hprof文件
     */
    var crash_dump_full_hprof_sw: Int = INT_OFF_CONTROL

    var slow_method_sample_rate: Int = INT_OFF_CONTROL
    var slow_method_threshold: Int = INT_OFF_CONTROL
    var looper_max_msg: Int = INT_OFF_CONTROL
    var looper_msg_threshold: Int = INT_OFF_CONTROL
    var slow_method_thread_sampling_sw: Int = INT_OFF_CONTROL
    var looper_idle_internal: Int = INT_OFF_CONTROL
    var min_dls: Long = LONG_OFF_CONTROL
    var max_dls: Long = LONG_OFF_CONTROL

    var looper_system_msg_threshold: Int = INT_OFF_CONTROL
    var dl_level: Int = INT_OFF_CONTROL
    var looper_normal_msg_in_idle_threshold: Int = INT_OFF_CONTROL

    /**
     *  dump stack的间隔时间
     */
    var dump_stack_internal = INT_OFF_CONTROL

    var looper_stack_max_num: Int = INT_OFF_CONTROL

    //磁盘空间检测

    var diskspace_sw: Int = INT_OFF_CONTROL
    var diskspace_sample_rate: Int = INT_OFF_CONTROL

    //内存指标控制
    var mem_peak_sw: Int = INT_OFF_CONTROL

    var mem_peak_time_interval: Int = INT_OFF_CONTROL
    var mem_peak_cache_num: Int = INT_OFF_CONTROL
    var mem_peak_threshold: Int = INT_OFF_CONTROL
    /**
     * 内存峰值监控生效的设备等级
     */
    var mem_peak_device_level: Int = INT_OFF_CONTROL
    //内存采样率
    var memory_sample_rate: Int = INT_OFF_CONTROL
    /**
     * 监控系统内存使用状态的定时器间隔
     */
    var memory_polling_cycle: Int = INT_OFF_CONTROL

    /**
     *  热启动间隔
     */
    var app_hot_start_internal: Int = INT_OFF_CONTROL

    //------------长时间[Slow_Method]方法执行检测

    /**
     * 上传全部线程
     */
    var slow_method_upload_all_thread: Int = INT_OFF_CONTROL
    /**
     * long time method judgement
     */
    var slow_method_max_threshold: Int = INT_OFF_CONTROL

    var slow_method_thread_stack_sw: Int = INT_OFF_CONTROL
    var slow_method_cpu_time_sw: Int = INT_OFF_CONTROL

    var slow_method_thread_whiteList: ArrayList<String>? = null


    companion object {

        /**
         * One sentinel, -100, covers both Int and Long fields, so a real setting of -100 cannot be
         * told apart from unset; SW_OFF and SW_ON are the 0/1 switch values.
         */
        const val INT_OFF_CONTROL = -100
        const val LONG_OFF_CONTROL = -100L
        const val INIT_MIN_DLS = 5L
        /**
         * 1024 * 1024 = 1,048,576.
         */
        const val INIT_MAX_DLS = 1024 * 1024L
        const val INIT_DL_LEVEL = 2

        const val SW_OFF = 0
        const val SW_ON = 1
    }

    object ConfigParser {

        /**
         * Keys keep their surrounding quotes because filterValue is compared against
         * JsonElement.toString() output, which quotes string names.
         */
        val threadWhiteListKeys = arrayListOf(
            "\"slow_method_thread_whiteList\""
        )

        fun parseResponse(origin: String): String {
            // Any cast failure, such as a non-object root or a missing or non-array "response", is
            // caught, and the input is returned unchanged.
            return try {
                val jsonObject = JsonParser.parseString(origin) as JsonObject
                val jsonArray = jsonObject.get("response") as JsonArray
                val builder = StringBuilder()
                builder.append("{")
                for (index in jsonArray) {
                    val item = index as JsonObject
                    // toString() yields JSON text, so names keep their quotes and values keep
                    // their JSON form; for example name "crash_sw" and value 1 append
                    // "crash_sw":1.
                    val key = item.get("name").toString()
                    val value = item.get("value").toString()
                    builder.append("$key:${filterValue(key, value)}")
                    builder.append(",")
                }
                // With an empty array only "{" is present, so nothing is deleted and the result is
                // "{}".
                if (builder.length > 1) builder.deleteCharAt(builder.length - 1)//delete the last comma
                builder.append("}")
                builder.toString()
            } catch (e: Exception) {
                //error parser response, return origin string
                origin
            }
        }

        fun filterValue(key: String, value: String): String {
            return if (threadWhiteListKeys.contains(key)) {
                // Spaces are stripped from the whole value before checking, including any spaces
                // inside thread names.
                with(value.replace(" ", "")) {
                    //filter the thread whitelist
                    if (startsWith("\"[") && endsWith("]\""))
                        // A string value such as "[\"main\"]" serialises as "\"[\\\"main\\\"]\"",
                        // and after these replacements becomes the real array ["main"]; anything
                        // else falls back to AppUtils3's JSON form of an empty list.
                        replace("\"[", "[").replace("]\"", "]").replace("\\", "")
                    else AppUtils3.toJsonString(ArrayList<String>())
                }
            } else value
        }
    }
}
