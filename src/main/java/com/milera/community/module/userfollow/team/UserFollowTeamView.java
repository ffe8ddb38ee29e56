/*
 * Paged view contract that adds the id of the user whose followed teams are loaded.
 */
package com.milera.community.module.userfollow.team;

import com.milera.community.app.BasePageView;

public interface UserFollowTeamView extends BasePageView {

    int getUserId();
}
