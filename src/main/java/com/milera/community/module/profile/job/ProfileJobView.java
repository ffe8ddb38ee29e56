/*
 * Paged view contract that exposes whose profile list should be loaded.
 */
package com.milera.community.module.profile.job;

import com.milera.community.app.BasePageView;

public interface ProfileJobView extends BasePageView {

    int getUserId();
}
