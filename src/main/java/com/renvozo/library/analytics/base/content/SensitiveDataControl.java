package com.renvozo.library.analytics.base.content;

/**
 * How a {@link SensitiveData} item is reported: as read, or as its MD5. ORIGINAL comes first, so
 * an all-zero settings array means every item is reported as read.
 */
public enum SensitiveDataControl {
    ORIGINAL,
    MD5,
}
