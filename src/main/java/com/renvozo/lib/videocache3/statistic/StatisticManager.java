/*
 * Keeps the 10 most recently inserted trace recorders in a static map, keyed by string.
 */
package com.renvozo.lib.videocache3.statistic;

import app.media.stats.TraceRecorder;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * 类描述：在内存里存储最近10条代理统计信息。
 */
public final class StatisticManager {
  public static final LinkedHashMap<String, Pair<Integer, TraceRecorder>> proxyStatistics = new LinkedHashMap<String, Pair<Integer, TraceRecorder>>() {
    @Override
    public boolean removeEldestEntry(Map.Entry<String, Pair<Integer, TraceRecorder>> eldest) {
      // Evicts the oldest insertion once an eleventh entry is added.
      return size() > 10;
    }
  };

  /**
   * Locks on the class and returns null when the key is absent.
   */
  public static final synchronized TraceRecorder getStatistic(String key) {
    Pair<Integer, TraceRecorder> pair = proxyStatistics.get(key);
    return pair != null ? pair.getSecond() : null;
  }
}
