/*
 * Callbacks a recommendation feed page receives from its proxy: a new-items count tip and header
 * rows.
 */
package com.milera.community.module.main.home.recommend;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

@Deprecated
public interface RecommendView extends BasePageView {

    void showNewItemsCountTip(int count);

    void showHeaderData(List<SelfViewHolderData> headerData);
}
