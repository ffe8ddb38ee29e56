/*
 * The contract the detail page needs from its host: the id of the team to show, and a team profile
 * that is already loaded and may be null.
 */
package com.milera.community.module.profileteam.detail;

import androidx.annotation.Nullable;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

public interface ProfileTeamDetailView extends BasePageView {

    int getTeamId();

    @Nullable
    TrustedTeamInfo getHostTeamInfo();
}
