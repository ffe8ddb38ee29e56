/*
 * Page view contract that gives its proxy the profile owner's user id.
 */
package com.milera.community.module.profile.detail;

import com.milera.community.app.BasePageView;

public interface ProfileDetailView extends BasePageView {

  int getUserId();
}
