/*
 * Declares the one callback the proxy uses to show how many recommended items a load returned.
 */
package com.milera.community.module.main.home.guessulike;

import com.milera.community.app.BasePageView;

/**
 * 废弃
 */
@Deprecated
public interface GuessUlikeView extends BasePageView {

    void showNewItemsCountTip(int newItemsCount);

}
