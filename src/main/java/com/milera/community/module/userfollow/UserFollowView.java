/*
 * View contract that gives the follow screen's proxy the user id.
 */
package com.milera.community.module.userfollow;

import com.milera.community.app.BaseView;

public interface UserFollowView extends BaseView {

    int getUserId();
}
