/*
 * View contract for the team home page: it supplies the team id and current action sort, and
 * receives header items.
 */
package com.milera.community.module.profileteam.home;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileTeamHomeView extends BasePageView {
    
    void showHeaderData(List<SelfViewHolderData> data);
    
    int getTeamId();
    
    int getActionSort();
}
