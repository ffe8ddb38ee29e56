/*
 * Extends BaseView with a getter for the team's integer id.
 */
package com.milera.community.module.profileteam;

import com.milera.community.app.BaseView;

public interface ProfileTeamView extends BaseView {
    int getTeamId();
}
