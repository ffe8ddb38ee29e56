/*
 * Single-method contract through which implementers expose a long identifier used for comparison.
 */
package com.milera.community.lang;

public interface CompareId {
    long getCompareId();
}
