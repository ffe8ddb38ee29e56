/*
 * Parses raw crash-dump text into string maps. Memory figures come from a meminfo section, with
 * system and JVM-heap values as fallbacks or additions. Thread stacks are split apart and keyed by
 * name and thread id, and root causes and memory or stack exhaustion errors are detected. Nearly
 * every parser chains splitIfContains with getOrEmpty, so a missing separator or a short list
 * yields an empty string instead of an exception, and putIfNotEmpty keeps those empties out of the
 * maps. Regexes are compiled once and cached in patternCache, which compilePattern, matchFind and
 * findFirstMatch all share.
 */
@file:JvmName("CrashUtilsKt")

package app.crash.collector

import android.app.ActivityManager
import android.content.Context
import com.renvozo.library.appcia.crash.R
import app.crash.collect.GlobalParams
import app.crash.collect.LogBuffer
import app.misc.util.AppUtils3 as AppUtils
import c.v.g.e.b.logging.Logger2 as Logger
import java.io.BufferedReader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Maps a regex source string to its compiled Pattern, filled lazily by compilePattern.
 */
@JvmField
internal val patternCache = HashMap<String, Pattern>(4)

/**
 * Puts a separator header before the custom log; the body is whatever
 * LogBuffer.instance.appendText returns for the full LogBuffer.buffer text.
 */
internal fun getCustomLogTail(): String {
    return StringBuilder("\n")
        .append("--------- tail end of custom log\n")
        .append(LogBuffer.instance.appendText(LogBuffer.buffer.toString()))
        .toString()
}

/**
 * Same header-then-body layout as getCustomLogTail, with the caller's FD list as the body.
 */
internal fun getFdListTail(fdList: String): String {
    val builder = StringBuilder("\n")
    builder.append("--------- tail end of FD List\n")
    builder.append(fdList)
    return builder.toString()
}

/**
 * Lowercases the value and converts a number before "kb" to bytes, e.g. "3900000kb" becomes
 * 3900000*1024 = "3993600000". Values without kb come back lowercased but unconverted, and an
 * empty value stays empty, which triggers the fallbacks in getMemoryInfo. A non-numeric prefix
 * makes toLong throw NumberFormatException.
 */
private fun parseKbToBytes(value: String): String {
    var result = value.lowercase(Locale.getDefault())
    if (result.contains("kb")) {
        val number = getOrEmpty(result.split("kb"), 0).toLong()
        result = BigDecimal(number).multiply(BigDecimal(1024)).toString()
    }
    return result
}

/**
 * Any index outside 0..size-1 returns an empty string, including -1 from size-1 on an empty list.
 */
internal fun getOrEmpty(list: List<String>, index: Int): String {
    return if (index in 0 until list.size) list[index] else ""
}

internal fun getMemoryInfo(memoryInfo: String): MutableMap<String, String> {
    // Index 1 is the text after the header; without the header the list is empty and every value
    // below starts as an empty string.
    val rowContent = memoryInfo.splitIfContains(" System Summary (From: /proc/meminfo)\n")
    val memRow = getOrEmpty(rowContent, 1)
    val map = HashMap<String, String>(6)
    // Stripping all spaces first means "MemTotal:  3900000 kB" splits on the label into
    // "3900000kB". The first three lines are read by position, so they must appear in the order
    // total, free, available.
    val memLines = memRow.replace(" ", "").splitIfContains("\n")
    val memTotal = parseKbToBytes(getOrEmpty(getOrEmpty(memLines, 0).splitIfContains("MemTotal:"), 1))
    // An empty MemTotal falls back to ActivityManager's totalMem, which is already in bytes; with
    // no application or no memory info the key is left out.
    val memTotalValue = if (memTotal == "") {
        if (GlobalParams.application != null) {
            val application = GlobalParams.application
            val activityMgr = application!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = AppUtils.getMemoryInfo(activityMgr)
            if (memInfo != null) {
                memInfo.totalMem.toString()
            } else {
                ""
            }
        } else {
            ""
        }
    } else {
        memTotal
    }

    map.putIfNotEmpty("MemTotal", memTotalValue)
    map.putIfNotEmpty(
        "MemFree",
        parseKbToBytes(getOrEmpty(getOrEmpty(memLines, 1).splitIfContains("MemFree:"), 1))
    )
    // MemAvailable uses the same fallback via availMem, while MemFree has none and is simply
    // omitted when missing.
    val memAvailable = parseKbToBytes(getOrEmpty(getOrEmpty(memLines, 2).splitIfContains("MemAvailable:"), 1))
    val memAvailableValue = if (memAvailable == "") {
        if (GlobalParams.application != null) {
            val application = GlobalParams.application
            val activityMgr = application!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = AppUtils.getMemoryInfo(activityMgr)
            if (memInfo != null) {
                memInfo.availMem.toString()
            } else {
                ""
            }
        } else {
            ""
        }
    } else {
        memAvailable
    }

    map.putIfNotEmpty("MemAvailable", memAvailableValue)
    // The Runtime heap figures, in bytes, are added unconditionally, so the result has these three
    // keys even when the input has no meminfo section.
    val jvmHeap = HashMap<String, String>(6)
    val maxMem =
        Runtime.getRuntime().maxMemory()
    val totalMem =
        Runtime.getRuntime().totalMemory()
    val freeMem =
        Runtime.getRuntime().freeMemory()
    jvmHeap["RtMaxMemory"] = maxMem.toString()
    jvmHeap["RtTotalMemory"] = totalMem.toString()
    jvmHeap["RtFreeMemory"] = freeMem.toString()
    map.putAll(jvmHeap)
    return map
}

/**
 * Returns false both for a null pattern (a failed compile) and when matching throws; the exception
 * is only logged.
 */
internal fun matchFind(pattern: Pattern?, text: String): Boolean {
    var result = false
    try {
        result = pattern?.matcher(text)?.find() ?: false
    } catch (e: Exception) {
        Logger.warn("MtCrashCollector", e.toString())
    }
    return result
}

/**
 * Drops the lines before the first thread header and stores the stack under "name(tid)",
 * or "name(unknown N)" when no tid is present.
 */
internal fun putThreadStack(rawStack: String, tdlist: MutableMap<String, String>) {

    var headerPattern: Pattern? = null
    var stack = rawStack
    // Without MULTILINE, ^ anchors to the start of the whole string, so this only checks whether
    // the stack already begins with a header. If not, lines are dropped up to the first line that
    // starts with one; if no line does, the stack becomes empty.
    if (!matchFind(compilePattern("^\".*prio=.*"), stack)) {
        val lines = stack.split("\n")
        val result = StringBuilder()
        var isStart = false
        for ((lineIndex, line) in lines.withIndex()) {
            if (!isStart) {
                headerPattern = compilePattern("^\".*prio=.*")
                try {
                    isStart = headerPattern?.matcher(line)?.find() ?: false
                } catch (e: Exception) {
                    Logger.warn("MtCrashCollector", e.toString())
                }
            }
            // Once a header is seen, isStart stays true and every later line is kept. Newlines go
            // between lines but not after the last one.
            if (isStart) {
                result.append(line)
                if (lineIndex < lines.size - 1) {
                    result.append("\n")
                }
            }
        }
        stack = result.toString()
    }

    // For a first line like "main" prio=5 tid=1 Runnable, the tid lookbehind gives 1 and the
    // greedy quoted match gives main, so the key is main(1).
    val name = getOrEmpty(stack.split("\n"), 0)
    val id = findFirstMatch("(?<=tid=)\\d+", name)
    val mainName = findFirstMatch("(?<=\")[\\S\\s]+(?=\")", name)
    var index = 1
    // A header without a tid gets the lowest unused "name(unknown N)" slot, starting at 1, so such
    // stacks don't overwrite each other. A tid-based key that already exists is replaced.
    val threadKey = if (id.isNotEmpty()) {
        "$mainName($id)"
    } else {
        while (tdlist.containsKey("$mainName(unknown $index)")) {
            index++
        }
        "$mainName(unknown $index)"
    }
    tdlist[threadKey] = stack
}

/**
 * Empty when no application is registered; otherwise the variant id string resource.
 */
internal fun getVariantId(): String {
    return if (GlobalParams.application != null) {
        GlobalParams.application!!.getString(R.string.meitu_ci_variant_id) ?: ""
    } else ""
}

/**
 * Null and empty values are skipped, so absent fields never appear as keys.
 */
internal fun MutableMap<String, String>.putIfNotEmpty(key: String, value: String?) {
    if (value.isNullOrEmpty()) return
    this[key] = value
}

/**
 * Only successful compiles are cached. A failing pattern is logged and returns null without being
 * stored, so it is compiled and fails again on each call.
 */
private fun compilePattern(patternStr: String): Pattern? {
    return if (patternCache.containsKey(patternStr)) {
        patternCache[patternStr]
    } else {
        try {
            patternCache[patternStr] = Pattern.compile(patternStr)
            patternCache[patternStr]
        } catch (e: Exception) {
            Logger.error("MtCrashCollector", e.toString())
            null
        }
    }
}

/**
 * Returns the full text of the first match, or an empty string when the pattern is null, nothing
 * matches or matching throws.
 */
private fun findFirstMatch(patternStr: String, text: String): String {
    try {
        val pattern = compilePattern(patternStr)
        val matcher = pattern?.matcher(text)
        if (matcher != null && matcher.find()) {
            return matcher.group()
        }
    } catch (e: Exception) {
        Logger.warn("MtCrashCollector", e.toString())
    }
    return ""
}

/**
 * Reads the first line's fields before ">>>" after removing spaces: "a, tid: 2, name: worker >>>
 * x" splits on commas into field 1 "tid:2" and field 2 "name:worker", giving "worker(2)". Text
 * with no newline gives an empty name, and missing fields give "()".
 */
internal fun parseThreadName(originThreadStackTrace: String): String {
    var name = ""
    val texts = originThreadStackTrace.splitIfContains("\n")
    if (texts.isNotEmpty()) {
        val headers = getOrEmpty(texts, 0).replace(" ", "").splitIfContains(">>>")
        val idString = getOrEmpty(getOrEmpty(headers, 0).splitIfContains(","), 1)
        val tid = getOrEmpty(idString.splitIfContains("tid:"), 1)
        val nameString = getOrEmpty(getOrEmpty(headers, 0).splitIfContains(","), 2)
        val mainName = getOrEmpty(nameString.splitIfContains("name:"), 1)
        name = "$mainName($tid)"
    }
    return name
}

/**
 * Splits on the dashed separator line and keys each block by parseThreadName. The value is the
 * text after " <<<\n\n" and then after "java stacktrace:\n"; a block holding only that bare header
 * maps to an empty string. Blocks with the same parsed name overwrite earlier ones, and input
 * without the separator yields an empty map.
 */
internal fun parseOtherThreads(otherThreads: String): Map<String, String> {
    val threads = otherThreads.splitIfContains("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n")
    val tdList = HashMap<String, String>(10)
    threads.forEach {
        if (it.isEmpty()) return@forEach
        val tName = parseThreadName(it)
        val javaStackTrace = getOrEmpty(it.splitIfContains(" <<<\n\n"), 1)
        tdList[tName] = if (javaStackTrace == "java stacktrace:\n\n") "" else getOrEmpty(
            javaStackTrace.splitIfContains("java stacktrace:\n"),
            1
        )
    }
    return tdList
}

/**
 * Unlike split, returns an empty list when the separator is absent, so even index 0 is empty
 * rather than the whole input.
 */
internal fun String.splitIfContains(spliter: String): List<String> {
    return if (contains(spliter)) split(spliter) else arrayListOf()
}

private val normalDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")

/**
 * Parses the text in the device's default time zone and returns epoch milliseconds as a string.
 * Text that doesn't fit the pattern throws ParseException from DateFormat.parse.
 */
internal fun parseDateToMillis(time: String): String {
    isoDateFormat.timeZone = TimeZone.getDefault()
    val dateTime = isoDateFormat.parse(time)
    return dateTime?.time.toString()
}

/**
 * Formats in the default time zone with the fixed pattern and US locale.
 */
internal fun formatTime(timestamp: Long): String {
    return normalDateFormat.format(Date(timestamp))
}

/**
 * Only the exact string "yes" selects the first label; any other value, empty included, selects
 * the second.
 */
internal fun foregroundLabel(foreground: String): String = if (foreground == "yes") "前台" else "后台"

/**
 * Keeps the last "Caused by:" segment, then the text before the first newline-tab, e.g. "A\n\tat
 * x\nCaused by: B\n\tat y" yields " B". A trace with no tab-indented frame returns an empty
 * string.
 */
internal fun extractRootCause(javaStackTrace: String): String {
    var result = javaStackTrace
    if (result.contains("Caused by:")) {
        val causes = result.splitIfContains("Caused by:")
        result = getOrEmpty(causes, causes.size - 1)
    }
    return getOrEmpty(result.splitIfContains("\n\t"), 0)
}

/**
 * Returns an empty map when the thread name is empty.
 */
internal fun buildThreadMap(javaStackTrace: String, tdName: String): Map<String, String> {
    val tdList = HashMap<String, String>(2)
    if (tdName.isNotEmpty()) {
        tdList[tdName] = javaStackTrace
    }
    return tdList
}

/**
 * Skips to the java stacktrace header (at most 30 lines), then scans the stack
 * for memory or stack exhaustion errors until an empty line.
 */
internal fun BufferedReader.hasOomError(): Boolean {
    var rootLine = readLine()
    var tryCount = 30
    // The search stops on the header line itself, after 30 more reads, or at end of stream. Either
    // way, scanning starts from the line after wherever it stopped.
    while (tryCount-- > 0 && rootLine != null && !(rootLine.endsWith(":") && rootLine.contains("java stacktrace"))) {
        rootLine = readLine()
    }
    var line = readLine()
    // The first empty line ends the stack block, so errors named in later blocks are not seen; end
    // of stream also returns false.
    while (true) {
        when {
            line == null -> return false
            line.contains("OutOfMemoryError") -> return true
            line.contains("OutOfDirectMemoryError") -> return true
            line.contains("CursorWindowAllocationException") -> return true
            line.contains("StackOverflowError") -> return true
            line.isEmpty() -> return false
            else -> line = readLine()
        }
    }
}

/**
 * Empty string when the key is missing or maps to null.
 */
internal fun getMapValue(keyName: String, map: Map<String, String>): String {
    if (map.containsKey(keyName)) {
        val value = map[keyName]
        if (value != null) {
            return value
        }
    }
    return ""
}
