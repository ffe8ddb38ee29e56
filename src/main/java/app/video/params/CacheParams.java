/*
 * Holds two cache settings: whether fragment caching is on, and which VideoResolution to use. They
 * are copied from a PreloadRequest.RequestConfig or parsed from a string starting at a given
 * index. The parser tries "r=" and then "frag=", each only at the current position. It reads the
 * digits after each key and moves past them and one separator.
 */
package app.video.params;

import app.cache.server.PreloadRequest;

import com.renvozo.lib.videocache3.main.VideoResolution;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

/**
 * 解析这样的字段： "r=720&frag=1"
 */
public final class CacheParams {

    /**
     * 碎片缓存是否开启。
     */
    public final boolean fragmentCacheEnable;
    /**
     * 边下边播分辨率。
     */
    public final VideoResolution videoResolution;

    public CacheParams(PreloadRequest.RequestConfig builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        this.fragmentCacheEnable = builder.getEnabled();
        this.videoResolution = builder.getResolution();
    }

    public CacheParams(String paramsStr, int startIndex) {
        Intrinsics.checkNotNullParameter(paramsStr, "paramsStr");

        // Tracing "r=720&frag=1" from 0: "r=" matches, readInt reads 720 and stops at index 5, and
        // the position becomes 6. "frag=" matches there and readInt reads 1, giving values 720 and
        // 1.
        String key[] = {"r=", "frag="};

        int[] valueIndexes = new int[2];
        for (int i = 0; i < 2; i++) {
            String k = key[i];
            // The key only counts when it starts exactly at startIndex
            int keyIndex = -1;
            int strIndex = startIndex;
            int keyCharIndex = 0;
            while (strIndex < paramsStr.length() && keyCharIndex < k.length()
                    && k.charAt(keyCharIndex) == paramsStr.charAt(strIndex)) {
                keyCharIndex++;
                strIndex++;
            }
            if (keyCharIndex >= k.length()) {
                keyIndex = startIndex;
            }
            if (keyIndex != -1) {
                Pair<Integer, Integer> result = readInt(paramsStr, keyIndex + key[i].length());
                valueIndexes[i] = result.component1();
                startIndex = result.component2() + 1;
            } else {
                // A missing key stores -1 and leaves startIndex unchanged, so the next key is
                // tried at the same position.
                valueIndexes[i] = -1;
            }
        }

        int resolutionSize = valueIndexes[0];
        int fragmentEnableValue = valueIndexes[1];

        VideoResolution resolution = null;
        for (VideoResolution resolutionItem : VideoResolution.values()) {
            // If no size matches, including the -1 from a missing "r=", videoResolution stays
            // null.
            if (resolutionItem.getSize() == resolutionSize) {
                resolution = resolutionItem;
                break;
            }
        }
        videoResolution = resolution;
        // Any non-zero value counts as enabled, including the -1 from a missing frag= key.
        fragmentCacheEnable = fragmentEnableValue != 0 ? true : false;

    }

    /**
     * Returns the value of the consecutive ASCII digits and the index of the first non-digit or
     * the end of the string. With no digits, it returns 0 and an unchanged index.
     */
    private Pair<Integer, Integer> readInt(String text, int startIndex) {
        int result = 0;
        int currIndex = startIndex;
        do {
            if (currIndex >= text.length()) {
                break;
            }
            char tempChar = text.charAt(currIndex);
            if ('0' <= tempChar && '9' >= tempChar) {
                result = result * 10 + text.charAt(currIndex) - '0';
                currIndex++;
            } else {
                break;
            }
        } while (true);
        return new Pair<>(result, currIndex);
    }

    @Override
    public String toString() {
        return new StringBuilder("fragmentCacheEnable=")
                .append(fragmentCacheEnable).append(", videoResolution=").append(videoResolution).toString();
    }
}
