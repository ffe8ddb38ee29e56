/*
 * Declares the two calls the follow-list proxy needs from its view: receiving header items and
 * reading the selected action type.
 */
package com.milera.community.module.main.home.myfollow;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface MyFollowView extends BasePageView {
    void showHeaderData(List<SelfViewHolderData> headers);

    int getActionType();
}
