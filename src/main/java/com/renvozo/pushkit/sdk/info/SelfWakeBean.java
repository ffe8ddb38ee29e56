package com.renvozo.pushkit.sdk.info;

/**
 * Self-wake setting; interval is a boxed Long, so it may be null and prints as "null".
 */
public class SelfWakeBean {
    public boolean on;
    public Long interval;

    @Override
    public String toString() {
        return "{on:" + on + " interval:" + interval + "}";
    }
}
