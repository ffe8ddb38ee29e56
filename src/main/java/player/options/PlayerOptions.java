/*
 * Collects player options as a map from a numeric category to name/value pairs, plus a preset
 * builder that fills common settings by stream type.
 */
package player.options;

import java.util.HashMap;

/**
 * 播放器选项
 */
public class PlayerOptions {
    public HashMap<Integer, HashMap<String, Object>> values = new HashMap<>();

    public void setLongOption(int category, String option, long value) {
        putOption(category, option, value);
    }

    /**
     * The outer key is the category. Each inner map is created on first use, and a repeated name
     * overwrites its earlier value.
     */
    public final void putOption(int category, String option, Object value) {
        HashMap<String, Object> kv = values.get(category);
        if (kv == null) {
            kv = new HashMap<>();
            values.put(category, kv);
        }
        kv.put(option, value);
    }

    public static class OptionsPreset {
        @SuppressWarnings("unused")
        public PlayerOptions options;

        /**
         * Every preset sets tcp-http-info in category 4. Type 1 tunes for a real-time stream with
         * a 50 KiB byte mark. Type 2 sets a 256 KiB byte mark and falls through. Any other type
         * only turns on exact seek.
         */
        @SuppressWarnings("unused")
        public OptionsPreset(int type) {
            options = new PlayerOptions();

            options.putOption(4, "tcp-http-info", "1");

            switch (type) {
                case 1:
                    options.setLongOption(1, "fpsprobesize", 0);
                    options.setLongOption(4, "realtime-stream", 1);
                    setHighWaterMarks(0, 0, 0, 50 * 1024);
                    options.setLongOption(4, "buffer-progress-frames", 5);
                    options.setLongOption(4, "buffering-check-per-ms", 150);
                    break;
                case 2:
                    setHighWaterMarks(0, 0, 0, 256 * 1024);
                    /* fall through */
                default:
                    options.setLongOption(4, "exact-seek", 1);
                    break;
            }
        }

        @SuppressWarnings("UnusedReturnValue")
        public OptionsPreset setHighWaterMarks(long first, long next, long last, long bytes) {
            options.setLongOption(4, "first-high-water-mark-ms", first);
            options.setLongOption(4, "next-high-water-mark-ms", next);
            options.setLongOption(4, "last-high-water-mark-ms", last);
            options.setLongOption(4, "high-water-mark-in-bytes", bytes);
            return this;
        }

    }
}
