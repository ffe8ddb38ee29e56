/*
 * Pairs a value with its wall-clock time and its boot-relative elapsed time; the first constructor
 * reads both clocks, the second takes them as given.
 */
package app.observer;

import android.os.SystemClock;

public class TimedValue<Param> {
    public final Param value;
    public final long wallTime;
    public final long elapsedTime;

    public TimedValue(Param param) {
        Long now = System.currentTimeMillis();
        Long elapsed = SystemClock.elapsedRealtime();
        this.value = param;
        this.wallTime = now.longValue();
        this.elapsedTime = elapsed.longValue();
    }

    /**
     * Both Long arguments are unboxed, so neither may be null.
     */
    public TimedValue(Param param, Long wallTime, Long elapsedTime) {
        this.value = param;
        this.wallTime = wallTime.longValue();
        this.elapsedTime = elapsedTime.longValue();
    }
}
