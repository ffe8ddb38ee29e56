/*
 * Plain mutable holder of time and count limits for catching slow messages, with defaults set
 * inline.
 */
package app.crash.collect;

/**
 * 捕获耗时消息的阈值
 *
 */
public final class LooperThresholds {
    public int wallTimeLimit = 100;
    public int cpuTimeLimit = 30;
    public int stackTimeLimit = 40;
    public int timeWindow = 2000;
    public int eventCount;
    public int minCount = 3;
}
