/*
 * Measures elapsed wall-clock milliseconds per named scene. traceStart records the current time in
 * a shared map keyed by scene. traceEnd returns the time since that start and removes the entry.
 * Starting a scene twice keeps only the later time, and ending a scene that was never started
 * returns 0. Both calls log through Logger2.
 */
package app.im.trace;

import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IM模块内耗时统计开始&结束时间计算类
 */
public final class ImTraceTimer {
    public static final ImTraceTimer INSTANCE = null;

    /**
     * 开始时间缓存，以 scene 为key
     */
    public static final Map<String, Long> startTimes = new LinkedHashMap<>();

    /**
     * 开始进行场景耗时统计
     *
     * @param scene 耗时统计场景
     */
    public static final void traceStart(String scene) {
        Intrinsics.checkNotNullParameter(scene, "scene");
        long start = System.currentTimeMillis();
        startTimes.put(scene, start);
        Logger2.i("ImStatisticTimeUtils", "traceStart ===> 场景: " + scene + " ,  开始时间：" + start);
    }

    /**
     * 结束场景耗时统计，返回从[traceStart]开始到现在的时间差
     *
     * @param scene 耗时统计场景
     */
    public static final long traceEnd(String scene) {
        Intrinsics.checkNotNullParameter(scene, "scene");
        long end = System.currentTimeMillis();
        // Stays 0 when the scene has no recorded start; otherwise a start at 1000 and an end at
        // 1250 give 250.
        long interval = 0;
        if (startTimes.containsKey(scene)) {
            Long nullableLong = startTimes.get(scene);
            long nullLong = nullableLong == null ? 0L : nullableLong;
            interval = end - nullLong;
            // 重置当前业务的开始时间
            startTimes.remove(scene);
        }
        Logger2.i("ImStatisticTimeUtils", "traceEnd ===> 场景: " + scene + " , 结束时间：" + end + ", 耗时：" + interval);

        return interval;
    }

}
