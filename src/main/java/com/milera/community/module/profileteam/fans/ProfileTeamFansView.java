/*
 * View contract for the team fans page: it supplies the team id and receives header items to
 * display.
 */
package com.milera.community.module.profileteam.fans;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileTeamFansView extends BasePageView {
    
    void showHeaderData(List<SelfViewHolderData> data);
    
    int getTeamId();
}
