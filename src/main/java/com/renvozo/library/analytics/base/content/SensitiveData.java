package com.renvozo.library.analytics.base.content;

/**
 * Device data that may leave the device only in the form its {@link SensitiveDataControl} says.
 * Settings arrays are indexed by ordinal.
 */
public enum SensitiveData {
    ADVERTISING_ID,
}
