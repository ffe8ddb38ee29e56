/*
 * Marks the view side of the team list page; it adds nothing to BasePageView.
 */
package com.milera.community.module.userslikelist.teamlist;

import com.milera.community.app.BasePageView;

public interface TeamListView extends BasePageView {
}
