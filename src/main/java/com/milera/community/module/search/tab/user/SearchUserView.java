/*
 * Marker contract for the user search tab, adding nothing to SearchTabView.
 */
package com.milera.community.module.search.tab.user;

import com.milera.community.module.search.tab.SearchTabView;

public interface SearchUserView extends SearchTabView {
}
