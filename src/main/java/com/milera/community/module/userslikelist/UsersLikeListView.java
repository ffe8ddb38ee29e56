/*
 * Marker view contract for the three-tab list screen; it adds nothing to BaseView.
 */
package com.milera.community.module.userslikelist;

import com.milera.community.app.BaseView;

public interface UsersLikeListView extends BaseView {
}
