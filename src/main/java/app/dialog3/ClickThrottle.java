/*
 * Debounces clicks with one shared timestamp: a click counts as rapid when it arrives less than
 * the interval (500 ms by default) after the last accepted click, on the elapsed-realtime clock.
 */
package app.dialog3;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ClickThrottle {

    public static Map<String, Long> clickTimes = new LinkedHashMap<>();
    public static long lastClickTime;
    public static long lastCheckTime;


    public static final boolean isRapidClick() {
        return isRapidClickWithin(500);
    }
    
    public static final boolean isRapidClickWithin(int intervalMillis) {
        long currentTime = SystemClock.elapsedRealtime();
        boolean isRapid = (currentTime - lastClickTime) < intervalMillis;
        // Only accepted clicks move the timestamp. With the last click at 1000 and a click at 1300
        // against 500, the result is rapid and the timestamp stays 1000.
        if (!isRapid) {
            lastClickTime = currentTime;
        }
        return isRapid;
    }

}
