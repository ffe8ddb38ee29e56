package com.renvozo.mtxx.core.util;

/**
 * Three strategy constants: dismiss all pulses, or dismiss or queue the ones not expected.
 */
public enum PulseStrategyEnum {
    DISMISS_ALL,
    DISMISS_NOT_EXPECTED,
    QUEUE_NOT_EXPECTED;
}
