/*
 * Declares the callbacks a discover page view exposes: a new-items count tip and a list of header
 * rows.
 */
package com.milera.community.module.main.discover;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface DiscoverView extends BasePageView {

    void showNewItemsCountTip(int count);

    void showHeaderData(List<SelfViewHolderData> headerData);

}
