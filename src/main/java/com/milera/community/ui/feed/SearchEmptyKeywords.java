/*
 * Tells reloadData whether to request the feed when no keyword is set.
 */
package com.milera.community.ui.feed;

public interface SearchEmptyKeywords {
    boolean isSearchEmptyKeywords();
}
