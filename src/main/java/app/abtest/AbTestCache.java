/*
 * Caches AB-test codes with access-time based expiry and builds the JSON text that describes them.
 * lookupCodes searches the cached codes for a caller's preferred codes, then for a default,
 * updating hit counts and access time on the way. It calls resetCache when the timeout has passed
 * since the last access. Every instance method that reads or changes the shared state is
 * synchronized on the instance. The static buildCacheJson and writeAccessInfo turn a configuration
 * and predefined data into four JSON strings, each ending with last-access, timeout and version
 * keys.
 */
package app.abtest;

import org.json.JSONException;
import org.json.JSONStringer;

import analytics.log.TeemoLog;

public abstract class AbTestCache {
    public String[] cachedInfo = new String[2];
    public AbCode[] codes = new AbCode[0];
    /**
     * Set to true by every access-time update and reset, marking that the in-memory state has
     * changed since it was last stored.
     */
    public boolean dirty = true;
    public long lastAccessTime = 0;
    /**
     * A value of zero or below turns expiry off; see isExpired.
     */
    public long timeout = 0;

    public abstract String[] getCodeKeys();

    public AbTestCache() {
    }

    public synchronized boolean hasTimeout() {
        return this.timeout > 0;
    }

    /**
     * Expired only when timeout is positive and strictly more than timeout milliseconds have
     * passed since lastAccessTime. For example, with timeout 60000, lastAccessTime 1000 and now
     * 62000, the elapsed 61000 exceeds 60000, so the cache is expired.
     */
    public synchronized boolean isExpired() {
        long limit = this.timeout;
        if (limit <= 0 || System.currentTimeMillis() - this.lastAccessTime <= limit) {
            return false;
        }
        return true;
    }

    /**
     * Returns four strings, in this order: all codes, codes that are not locked, all codes with
     * experimentType 3, and unlocked codes with experimentType 3. Each string has the form
     * {"ab_codes":[...], "last_access", "timeout", "version"}. If a JSONException occurs, every
     * slot stays null, because the strings are assigned only at the end.
     */
    public static String[] buildCacheJson(AbTestConfig configurations, PredefinedData predefinedData) {
        JSONStringer allJson = new JSONStringer();
        JSONStringer onlineJson = new JSONStringer();
        JSONStringer allType3Json = new JSONStringer();
        JSONStringer onlineType3Json = new JSONStringer();
        String[] results = new String[4];
        try {
            allJson.object().key("ab_codes").array();
            onlineJson.object().key("ab_codes").array();
            allType3Json.object().key("ab_codes").array();
            onlineType3Json.object().key("ab_codes").array();
            if (!(configurations == null || configurations.codes == null)) {
                for (int i = 0; i < configurations.codes.length; i++) {
                    configurations.codes[i].writeJson(allJson);
                    if (configurations.codes[i].experimentType == 3) {
                        configurations.codes[i].writeJson(allType3Json);
                    }
                    if (!configurations.codes[i].isLocked()) {
                        configurations.codes[i].writeJson(onlineJson);
                        if (configurations.codes[i].experimentType == 3) {
                            configurations.codes[i].writeJson(onlineType3Json);
                        }
                    }
                }
            }
            // Predefined items are added only to the all and unlocked arrays, never to the two
            // type-3 arrays.
            if (!(predefinedData == null || predefinedData.items == null)) {
                for (int i = 0; i < predefinedData.items.length; i++) {
                    predefinedData.items[i].writeJson(allJson);
                    if (!predefinedData.items[i].isLocked()) {
                        predefinedData.items[i].writeJson(onlineJson);
                    }
                }
            }
            allJson.endArray();
            onlineJson.endArray();
            allType3Json.endArray();
            onlineType3Json.endArray();
            // Access info comes from the configuration when there is one, and otherwise from
            // predefinedData's timestamp and counter. When both are null, the objects hold only
            // the empty ab_codes array.
            if (configurations != null) {
                writeAccessInfo(configurations, allJson, onlineJson, allType3Json, onlineType3Json);
            } else if (predefinedData != null) {
                JSONStringer[] stringers = {allJson, onlineJson, allType3Json, onlineType3Json};
                for (int i = 0; i < stringers.length; i++) {
                    if (stringers[i] != null) {
                        try {
                            stringers[i].key("last_access").value(predefinedData.timestamp);
                            stringers[i].key("timeout").value(predefinedData.counter);
                            stringers[i].key("version").value("7.2.6");
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }
            // endObject has to follow the access keys, because those keys are written inside the
            // same object after the array is closed.
            allJson.endObject();
            onlineJson.endObject();
            allType3Json.endObject();
            onlineType3Json.endObject();
            results[0] = allJson.toString();
            results[1] = onlineJson.toString();
            results[2] = allType3Json.toString();
            results[3] = onlineType3Json.toString();
        } catch (JSONException e) {
            TeemoLog.errorFormat("AD", "", e);
        }
        return results;
    }

    /**
     * Adds last_access, timeout and a fixed version string to each non-null stringer. A
     * JSONException on one stringer is swallowed and the loop goes on to the next.
     */
    public static void writeAccessInfo(AbTestConfig configurations, JSONStringer... jsonStringers) {
        for (JSONStringer jsonStringer : jsonStringers) {
            if (jsonStringer != null) {
                try {
                    jsonStringer.key("last_access").value(configurations.lastAccessTime);
                    jsonStringer.key("timeout").value(configurations.timeout);
                    jsonStringer.key("version").value("7.2.6");
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Sets hitCount and lastRefresh to zero on every cached code and starts a new access period
     * from now. Each code's first hit after a reset is therefore reported as a first hit again.
     */
    public synchronized void resetCache() {
        if (this.codes != null) {
            for (AbCode item : this.codes) {
                item.hitCount = 0;
                item.lastRefresh = 0;
            }
        }
        this.lastAccessTime = System.currentTimeMillis();
        this.dirty = true;
    }

    /**
     * Returns four flags: [0] a code matched; [1] this was the matched code's first hit; [2]
     * matched and counted (or locked), or, when nothing matched, whether the cache had just timed
     * out; [3] the matched code is marked. The matched code is written to inOutCodes[0]. Example:
     * with cached codes {5, 7}, preInputCodes {9, 7}, defaultCode 5, not touchOnly and not
     * expired, 9 finds nothing, 7 matches, and the method writes 7 and returns {true, hitCount==1,
     * true, isMarked}.
     */
    public synchronized boolean[] lookupCodes(int[] preInputCodes, int defaultCode, int[] inOutCodes, boolean touchOnly) {
        boolean timedOut;
        // With an empty array, a local one-element array takes the write, so the caller's array is
        // left as it was.
        if (inOutCodes.length < 1) {
            inOutCodes = new int[]{defaultCode};
        }
        if (this.codes != null) {
            if (this.codes.length != 0) {
                // A touch-only lookup leaves access time, expiry and hit counts untouched.
                if (touchOnly) {
                    timedOut = false;
                } else if (isExpired()) {
                    resetCache();
                    timedOut = true;
                } else {
                    this.lastAccessTime = System.currentTimeMillis();
                    this.dirty = true;
                    timedOut = false;
                }
                // Preferred codes are tried in the caller's order. The first one found in the
                // cache wins, ahead of the default.
                for (int preInputCode : preInputCodes) {
                    for (int i = 0; i < this.codes.length; i++) {
                        if (this.codes[i].code == preInputCode) {
                            inOutCodes[0] = preInputCode;
                            if (touchOnly) {
                                return new boolean[]{true, false, false, false};
                            }
                            // A locked code reports a match without counting a hit and reports the
                            // first-hit and marked flags as false.
                            if (this.codes[i].isLocked()) {
                                return new boolean[]{true, false, true, false};
                            }
                            this.codes[i].incrementHits();
                            return new boolean[]{true, this.codes[i].hitCount == 1, true, this.codes[i].isMarked()};
                        }
                    }
                }
                // This pass runs only when no preferred code is cached.
                for (int i = 0; i < this.codes.length; i++) {
                    if (this.codes[i].code == defaultCode) {
                        inOutCodes[0] = defaultCode;
                        if (touchOnly) {
                            return new boolean[]{true, false, false, false};
                        }
                        if (this.codes[i].isLocked()) {
                            return new boolean[]{true, false, true, false};
                        }
                        this.codes[i].incrementHits();
                        return new boolean[]{true, this.codes[i].hitCount == 1, true, this.codes[i].isMarked()};
                    }
                }
                return new boolean[]{false, false, timedOut, false};
            }
        }
        // Returned when codes is null or empty. In that case timeout handling and access-time
        // updates are skipped as well.
        return new boolean[]{false, false, false, false};
    }
}
