/*
 * Defines what the proxy reads from a profile list view, user id and sort, and how header rows are
 * pushed back to it.
 */
package com.milera.community.module.profile.home;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileHomeObjectItemsView extends BasePageView{

    int getUserId();
    int getActionSort();

    void showHeaderData(List<SelfViewHolderData> headerDataList);
}
