/*
 * Work search tab contract, taking its option filters from SearchTabOptionsView.
 */
package com.milera.community.module.search.tab.work;

import com.milera.community.module.search.tab.options.SearchTabOptionsView;

public interface SearchWorkView extends SearchTabOptionsView {
}
