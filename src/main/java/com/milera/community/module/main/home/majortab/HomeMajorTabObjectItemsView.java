/*
 * Interface the page proxy uses to read the tab's target id and to hand header rows and a
 * new-items count to the screen.
 */
package com.milera.community.module.main.home.majortab;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface HomeMajorTabObjectItemsView extends BasePageView {

    int getTargetId();

    void showHeaderData(List<SelfViewHolderData> headerData);

    void showNewItemsCountTip(int newItemsCount);
}
