/*
 * Page view contract that gives the fans proxy the user id to load.
 */
package com.milera.community.module.userfans;

import com.milera.community.app.BasePageView;

public interface UserFansView extends BasePageView {

    int getUserId();
}
