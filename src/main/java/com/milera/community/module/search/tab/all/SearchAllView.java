/*
 * Marker view type for the aggregate search tab, adding nothing to SearchTabView.
 */
package com.milera.community.module.search.tab.all;

import com.milera.community.module.search.tab.SearchTabView;

public interface SearchAllView
        extends SearchTabView
{
}
