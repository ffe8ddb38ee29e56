/*
 * Adapts upload chunk size to measured throughput. nextChunkSize builds each size as baseChunkSize
 * KB plus sequenceCounter steps of currentChunkFactor KB, and returns it with the current
 * adjustCount. reportSpeed averages reports in pairs, then grows, shrinks or resets those values.
 * speedHistory keeps (chunk size, speed) points, and while it is empty the strategy is in its
 * initial phase. Each adjustment increments adjustCount, so later reports for chunks sized before
 * that point are discarded.
 */
package app.upload.parallel;

import android.util.Pair;

import com.renvozo.puff.Puff;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import puff.log.PuffLog;
import app.puff.cache.SpeedMonitor;

public class DynamicChunkStrategy extends ChunkStrategy {
    /**
     * Reports counted toward the current pair average; reset to 0 once two are summed or a newer
     * sequence index arrives.
     */
    public int avgSampleCount;
    public final long fileTotalSize;
    /**
     * Pairs of (chunk size in bytes, averaged speed in KB/s); the last entry is the reference for
     * the drop and growth checks.
     */
    public LinkedList<Pair<Long, Long>> speedHistory;
    public boolean verbose;
    /**
     * Number of currentChunkFactor steps above baseChunkSize for the next chunk.
     */
    public AtomicInteger sequenceCounter = new AtomicInteger(0);
    /**
     * Base chunk size in KB; the constructor picks 768 or 512, and downshift can lower 768 to 512.
     */
    public int baseChunkSize = 768;
    /**
     * Step size in KB; the initial phase leaves it at 128 or 256.
     */
    public int currentChunkFactor = 256;
    /**
     * Time within which one chunk should finish; minSpeed and maxGrowth are derived from it.
     */
    public long targetTimeMs = 4000;
    public long speedSum = 0;
    /**
     * Highest sequence index seen so far; a higher one restarts the average.
     */
    public int maxSeqSeen = 0;
    public final Object speedLock = new Object();
    /**
     * Generation counter: nextChunkSize returns it with each size, and every adjustment increments
     * it.
     */
    public AtomicInteger adjustCount = new AtomicInteger();

    public DynamicChunkStrategy(Puff.Server server, long fileTotalSize, String networkType) {
        this.speedHistory = new LinkedList<>();
        this.avgSampleCount = 0;
        this.fileTotalSize = fileTotalSize;
        // Any other network type, including null, gets the 512 KB base.
        boolean isWifi = "WIFI".equals(networkType);
        this.baseChunkSize = isWifi ? 768 : 512;
        this.verbose = PuffLog.minLevel <= 4;
    }

    @Override
    public synchronized void reportSpeed(long chunkSize, long costTime, boolean success, int seqIndex) {
        // Every report is recorded here, whatever its success flag or sequence index, before any
        // filtering.
        SpeedMonitor.recordSpeed(chunkSize, costTime);
        // speed in KB/s
        long speed;
        if (costTime <= 0) {
            speed = 0;
        } else {
            // Example: 1048576 bytes in 2000 ms gives 1048576 * 1000 / 1024 / 2000 = 512 KB/s.
            speed = chunkSize * 1000 / 1024 / costTime;
        }
        int currentSeq = this.adjustCount.get();
        // The chunk was sized before the latest adjustment, so its speed says nothing about the
        // current size and is dropped.
        if (seqIndex < currentSeq) {
            if (this.verbose) {
                PuffLog.debugFormat("The (oldSeqIndex-curSeqIndex): (%d - %d), report speed:%d KB/s in, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", Integer.valueOf(seqIndex), Integer.valueOf(currentSeq), Long.valueOf(speed), Long.valueOf(chunkSize / 1024), Long.valueOf(costTime), Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
            }
            return;
        }
        boolean averaged;
        synchronized (this.speedLock) {
            // A newer generation throws away a half-finished pair from the older one.
            if (this.maxSeqSeen < seqIndex) {
                this.maxSeqSeen = seqIndex;
                this.avgSampleCount = 0;
                this.speedSum = 0;
            }
            int sampleCount = this.avgSampleCount + 1;
            this.avgSampleCount = sampleCount;
            // Only every second report is acted on, using the mean of the two; e.g. 400 and 600
            // KB/s give 500.
            averaged = sampleCount >= 2;
            this.speedSum += speed;
            long avgSpeed = this.speedSum / sampleCount;
            if (averaged) {
                if (this.verbose) {
                    PuffLog.debugFormat("AVG %dth SPEED MARK speed:%d KB/s in , avgSpeed: %d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", Integer.valueOf(sampleCount), Long.valueOf(speed), Long.valueOf(avgSpeed), Long.valueOf(chunkSize / 1024), Long.valueOf(costTime), Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
                }
                this.avgSampleCount = 0;
                this.speedSum = 0;
                speed = avgSpeed;
            } else {
                if (this.verbose) {
                    PuffLog.debugFormat("The %dth AVG SPEED report speed:%d KB/s in , avgSpeed: %d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", Integer.valueOf(sampleCount), Long.valueOf(speed), Long.valueOf(avgSpeed), Long.valueOf(chunkSize / 1024), Long.valueOf(costTime), Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
                }
            }
        }
        if (!averaged) {
            return;
        }
        // Initial phase: record the first point, then choose the step size by comparing the speed
        // with what the target time needs.
        if (this.speedHistory.size() == 0) {
            this.speedHistory.add(new Pair<>(Long.valueOf(chunkSize), Long.valueOf(speed)));
            long targetTime = this.targetTimeMs;
            // lowest speed that still uploads this chunk within the target time
            long minSpeed = chunkSize * 1000 / (targetTime * 1024);
            // Example: 786432 bytes with a 4000 ms target need 786432 * 1000 / 4096000 = 192 KB/s.
            int nextFactor;
            if (speed < minSpeed) {
                if (this.verbose) {
                    PuffLog.debugFormat("初始阶段, 当前传输速度 %s kb, 避免超时需要的最小速度 %s kb, 不变, id=%d", Long.valueOf(speed), Long.valueOf(minSpeed), Long.valueOf(Thread.currentThread().getId()));
                }
                if (this.verbose) {
                    PuffLog.debug("处于稳定阶段。");
                }
                // Too slow for the target: no growth, and the finer 128 KB step is used from now
                // on.
                nextFactor = 128;
                if (this.currentChunkFactor == 128) {
                    return;
                }
            } else {
                // How many 256 KB steps the bytes sent in targetTimeMs exceed the base chunk by;
                // e.g. 500 KB/s, 4000 ms, 768 KB base: (2048000 - 786432) / 262144 = 4, so
                // fastGrow.
                int maxGrowth = (int) ((targetTime * speed * 1024 / 1000 - this.baseChunkSize * 1024) / 262144L);
                if (this.verbose) {
                    PuffLog.debugFormat("初始阶段, 当前传输速度 %s kb, 可递增的最大因子 = %d, id=%d", Long.valueOf(speed), Integer.valueOf(maxGrowth), Long.valueOf(Thread.currentThread().getId()));
                }
                if (maxGrowth >= 2) {
                    // Growth runs before currentChunkFactor changes, so chunkToSequence still uses
                    // the old step size.
                    fastGrow(chunkSize, speed);
                } else {
                    slowGrow(chunkSize, speed);
                }
                nextFactor = 256;
                if (this.currentChunkFactor == 256) {
                    return;
                }
            }
            this.currentChunkFactor = nextFactor;
        } else {
            // Later phase: normalChunkSize is what nextChunkSize yields before capping, so capped
            // or tail chunks fail the equality and are ignored.
            int thresholdBytes = this.baseChunkSize * 1024;
            int factor = this.currentChunkFactor;
            int normalChunkSize = this.sequenceCounter.get() * factor * 1024 + thresholdBytes;
            if (this.verbose) {
                PuffLog.debugFormat("normal chunk size: [%d]KB, currentChunkSize :[%d]kb, id=%d", Integer.valueOf(normalChunkSize / 1024), Long.valueOf(chunkSize / 1024), Long.valueOf(Thread.currentThread().getId()));
            }
            if (chunkSize == normalChunkSize) {
                Pair<Long, Long> last = this.speedHistory.getLast();
                Pair<Long, Long> first = this.speedHistory.getFirst();
                long lastSpeed = last.second.longValue();
                if (speed < lastSpeed) {
                    double dropRatio = (double) (lastSpeed - speed) / lastSpeed;
                    if (this.verbose) {
                        PuffLog.debugFormat("当前速度: %d, 上次速度: %d, 下降比例: %.3f, id=%d", Long.valueOf(speed), Long.valueOf(lastSpeed), Double.valueOf(dropRatio), Long.valueOf(Thread.currentThread().getId()));
                    }
                    // Example: last 500, now 350 KB/s gives a drop of 0.3 with factor 1, below 0.4
                    // but at least 0.2, so downshift.
                    if (dropRatio >= speedFactor(speed) * 0.4) {
                        // At or below base size, downshift can only lower the base; above it, a
                        // large drop resets to base size and restarts the initial phase.
                        if (chunkSize <= this.baseChunkSize * 1024) {
                            downshift(chunkSize, speed);
                        } else {
                            this.adjustCount.incrementAndGet();
                            this.sequenceCounter.set(0);
                            this.speedHistory.clear();
                            if (this.verbose) {
                                PuffLog.debug("分片参数回归初始值。");
                            }
                        }
                    } else if (dropRatio >= speedFactor(speed) * 0.2) {
                        downshift(chunkSize, speed);
                    }
                } else {
                    // Same size as the last point: growth depends on the relative speed gain
                    // alone, with no change below 0.1 * speedFactor.
                    if (last.first.longValue() == chunkSize) {
                        double growRatio = (double) (speed - lastSpeed) / lastSpeed;
                        if (this.verbose) {
                            PuffLog.debugFormat("和上次chunkSize=[%d]kb相同, 当前速度: %d, 上次速度: %d, 速度同比: %.3f, id=%d", Long.valueOf(chunkSize / 1024), Long.valueOf(speed), Long.valueOf(lastSpeed), Double.valueOf(growRatio), Long.valueOf(Thread.currentThread().getId()));
                        }
                        if (growRatio >= speedFactor(speed) * 0.4) {
                            fastGrow(chunkSize, speed);
                        } else if (growRatio >= speedFactor(speed) * 0.1) {
                            slowGrow(chunkSize, speed);
                        }
                        return;
                    }
                    double speedDelta = speed - last.second;
                    double sizeDelta = chunkSize - last.first;
                    // relative speed change divided by relative chunk size change
                    double tanValue = speedDelta / last.second.longValue() / (sizeDelta / last.first.longValue());
                    if (this.verbose) {
                        // tanValue2 measures against the first point and is only logged.
                        double tanValue2 = (double) (speed - first.second) / first.second.longValue() / ((double) (chunkSize - first.first) / first.first.longValue());
                        PuffLog.debugFormat("Current tanValue = %.3f, tanValue2 = %.3f, id=%d", Double.valueOf(tanValue), Double.valueOf(tanValue2), Long.valueOf(Thread.currentThread().getId()));
                    }
                    // Above 1.0 speed rises faster than size, so grow fast; at most 0.09 speed
                    // barely responds, so hold. Example: last (1048576, 400), now (1310720, 500)
                    // gives 0.25 / 0.25 = 1.0, so slowGrow.
                    if (tanValue > 1.0) {
                        fastGrow(chunkSize, speed);
                    } else if (tanValue <= 0.09) {
                        if (this.verbose) {
                            PuffLog.debug("处于稳定阶段。");
                        }
                    } else {
                        slowGrow(chunkSize, speed);
                    }
                }
            }
        }
    }

    /**
     * Shrinks after a speed drop. Above base size it moves the counter back to the sequence of the
     * last history point, but only if the counter still matches the reported chunk. At base size
     * only a 786432-byte (768 KB) chunk drops further, to a 512 KB base with counter and history
     * cleared; otherwise nothing changes.
     */
    public final void downshift(long currentChunkSize, long currentSpeed) {
        if (currentChunkSize > this.baseChunkSize * 1024) {
            // Incremented even if the compare-and-set below fails, so in-flight reports are
            // discarded either way.
            this.adjustCount.incrementAndGet();
            int currentSeq = chunkToSequence(currentChunkSize);
            long prevChunkSize = this.speedHistory.getLast().first.longValue();
            int lastBestSeq = chunkToSequence(prevChunkSize);
            boolean success = this.sequenceCounter.compareAndSet(currentSeq, lastBestSeq);
            if (this.verbose) {
                PuffLog.debugFormat("当前速度 %s kb, 处于降速阶段,寻找上一个增长点chunkSize=[%d]kb，设置是否成功:%b,id=%d", Long.valueOf(currentSpeed), Long.valueOf(prevChunkSize / 1024), Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
                return;
            }
            return;
        }
        if (currentChunkSize == 786432) {
            this.baseChunkSize = 512;
            this.adjustCount.incrementAndGet();
            this.sequenceCounter.set(0);
            this.speedHistory.clear();
            if (this.verbose) {
                PuffLog.debugFormat("初始的chunkSize下降到 %dkb", Integer.valueOf(this.baseChunkSize));
                return;
            }
            return;
        }
        if (this.verbose) {
            PuffLog.debugFormat("已经降到最低 %dkb", Integer.valueOf(this.baseChunkSize));
        }
    }

    /**
     * Moves the counter one step up, only if it still equals the reported chunk's sequence; the
     * point joins history only on success, while adjustCount is incremented regardless.
     */
    public final void slowGrow(long chunkSize, long speed) {
        int sequence = chunkToSequence(chunkSize);
        boolean success = this.sequenceCounter.compareAndSet(sequence, sequence + 1);
        if (success) {
            this.speedHistory.add(new Pair<>(Long.valueOf(chunkSize), Long.valueOf(speed)));
        }
        this.adjustCount.incrementAndGet();
        if (this.verbose) {
            PuffLog.debugFormat("处于慢启动阶段，%d倍递增分片。setSuccess = %b, id=%d", 1, Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
        }
    }

    /**
     * Like slowGrow but two steps; e.g. a 1024 KB chunk at base 768, step 256 is sequence 1 and
     * becomes 3, so the next chunk is 1536 KB.
     */
    public final void fastGrow(long chunkSize, long speed) {
        int sequence = chunkToSequence(chunkSize);
        boolean success = this.sequenceCounter.compareAndSet(sequence, sequence + 2);
        if (success) {
            this.speedHistory.add(new Pair<>(Long.valueOf(chunkSize), Long.valueOf(speed)));
        }
        this.adjustCount.incrementAndGet();
        if (this.verbose) {
            PuffLog.debugFormat("处于快速启动阶段，%d倍递增分片。setSuccess = %b, id=%d", 2, Boolean.valueOf(success), Long.valueOf(Thread.currentThread().getId()));
        }
    }

    /**
     * Inverse of nextChunkSize's formula with integer division; e.g. 1310720 bytes, base 768, step
     * 256: (1310720 - 786432) / 256 / 1024 = 2. Sizes off a step boundary are truncated.
     */
    public final int chunkToSequence(long chunkSize) {
        return (int) (((chunkSize - (this.baseChunkSize * 1024)) / this.currentChunkFactor) / 1024);
    }

    /**
     * Links at or below 100 KB/s get 1.5, which widens every drop and growth threshold.
     */
    public final float speedFactor(long currentSpeed) {
        return ((double) currentSpeed) > 100.0d ? 1.0f : 1.5f;
    }

    @Override
    public Pair<Integer, Integer> nextChunkSize(long offset, int maxSize) {
        // Returned as the chunk's sequence index; reportSpeed compares it with adjustCount.
        int seqIndex = this.adjustCount.get();
        int thresholdBytes = this.baseChunkSize * 1024;
        int deltaBytes = this.sequenceCounter.get() * this.currentChunkFactor;
        // Example: base 768, counter 2, step 256 gives 786432 + 512 * 1024 = 1310720 bytes.
        int currentChunkSize = thresholdBytes + (deltaBytes * 1024);
        if (currentChunkSize > maxSize) {
            currentChunkSize = maxSize;
        }
        // A remainder smaller than one base chunk is merged into this chunk; e.g. limit 1572864
        // and size 1310720 leave 262144, below 786432, so the whole limit is used.
        if (maxSize - currentChunkSize > 0 && maxSize - currentChunkSize < this.baseChunkSize * 1024) {
            currentChunkSize = maxSize;
        }
        long totalSize = this.fileTotalSize;
        // Finally capped at the bytes left in the file from offset.
        if (totalSize - offset < currentChunkSize) {
            currentChunkSize = (int) (totalSize - offset);
        }
        return new Pair<>(Integer.valueOf(currentChunkSize), Integer.valueOf(seqIndex));
    }
}
