/*
 * Keeps a rolling average upload speed from recent transfers. recordSpeed adds a timestamped
 * sample to a queue ordered oldest first, trims it to at most ten samples from the last five
 * minutes, and publishes their mean in avgSpeed, or -1 when fewer than three remain.
 */
package app.puff.cache;

import java.util.Comparator;
import java.util.PriorityQueue;

import puff.log.PuffLog;

public class SpeedMonitor {
    public static final PriorityQueue<SpeedSample> samples = new PriorityQueue<>(15, new Comparator() {
        @Override
        public int compare(Object left, Object right) {
            SpeedSample s1 = (SpeedSample) left;
            SpeedSample s2 = (SpeedSample) right;
            return Long.compare(s1.timestamp, s2.timestamp);
        }
    });

    public static volatile int avgSpeed = -1; //单位kb/s

    public static synchronized void recordSpeed(long size, long useTime) {
        if(useTime <= 0) {
            return;
        }

        long curr = System.nanoTime();
        // Speed is size / 1024 / (useTime / 1000); for 2048000 and 2000 that is 2000 / 2 = 1000,
        // which is KB/s when size is in bytes and useTime in milliseconds.
        SpeedSample sample = new SpeedSample((double)size/ (double)1024 / (double)((double)useTime / (double)1000), curr);
        samples.add(sample);

        while(samples.size() > 10) {
            samples.poll();
        }

        while(!samples.isEmpty()) {
            long n = samples.peek().timestamp;
            // The nanoTime difference divided by 1,000,000 gives milliseconds, so samples older
            // than 300000 ms (five minutes) are dropped from the head.
            if((curr - n) / 1000000 > 300000) {
                samples.poll();
            } else {
                break;
            }
        }
        int len = samples.size();
        if(len < 3) {
            PuffLog.debug("avgSpeed " + avgSpeed + " " + len);
            avgSpeed = -1;
            return;
        }

        double r = 0;
        for (SpeedSample i : samples) {
            r += i.speed;
        }

        avgSpeed = (int)(r / samples.size());

        PuffLog.debug("avgSpeed " + avgSpeed + " " + samples.size());

    }
    public static class SpeedSample {
        public double speed;
        public long timestamp;

        public SpeedSample(double _speed, long _timestamp) {
            speed = _speed;
            timestamp = _timestamp;
        }
    }
}
