/*
 * Page view contract through which header items and a count of newly recommended items are pushed
 * to the screen.
 */
package com.milera.community.module.homerecommendlist;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface HomeRecommendListView extends BasePageView {

    void showHeaderData(List<SelfViewHolderData> headers);

    void showNewItemsCountTip(int newItemsCount);

}
