package com.renvozo.mtxx.core.util;

/**
 * Callback strategies a Pulse carries; NEVER is the default.
 */
public enum PulseCallbackStrategyEnum {
    NEVER,
    ON_NOT_SATISIFIED,
    ALWAYS;
}
