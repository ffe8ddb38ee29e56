/*
 * Paged view contract that adds the id of the user whose followed users are loaded.
 */
package com.milera.community.module.userfollow.user;

import com.milera.community.app.BasePageView;

public interface UserFollowUserView extends BasePageView {

    int getUserId();
}
