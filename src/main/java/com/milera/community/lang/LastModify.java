/*
 * Sentinel values for modification times that stay apart from any real non-negative timestamp.
 */
package com.milera.community.lang;

public interface LastModify {
    long NONE = -1;
    long UNKNOWN = Long.MIN_VALUE; // 未知
}
