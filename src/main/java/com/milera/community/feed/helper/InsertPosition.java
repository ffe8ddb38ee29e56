package com.milera.community.feed.helper;

/**
 * Three insertion slots; code that uses ordinal depends on this order.
 */
public enum InsertPosition {
    FIRST, SECOND, THIRD;
}
