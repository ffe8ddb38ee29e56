/*
 * Marker view contract shared by option-filtered search tabs; it adds nothing to the base tab
 * view.
 */
package com.milera.community.module.search.tab.options;

import com.milera.community.module.search.tab.SearchTabView;

public interface SearchTabOptionsView extends SearchTabView {
}
