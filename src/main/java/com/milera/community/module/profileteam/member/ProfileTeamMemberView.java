/*
 * Lets the member proxy read the team id and push page-0 header rows to the screen.
 */
package com.milera.community.module.profileteam.member;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileTeamMemberView extends BasePageView {

    int getTeamId();

    void showHeaderData(List<SelfViewHolderData> data);
}
