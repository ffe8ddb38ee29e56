/*
 * Adds nothing to BaseView; it is the view type for the search screen.
 */
package com.milera.community.module.search;

import com.milera.community.app.BaseView;

public interface SearchView extends BaseView {
}
