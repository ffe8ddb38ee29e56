/*
 * Paged view contract for the top list, adding nothing to BasePageView.
 */
package com.milera.community.module.toplist.all;

import com.milera.community.app.BasePageView;

public interface TopListAllView extends BasePageView {
}
