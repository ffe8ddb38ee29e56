/*
 * Paged view contract exposing the profile user id and accepting header rows shown above the
 * loaded pages.
 */
package com.milera.community.module.profile.life;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileLifeView extends BasePageView {

    int getUserId();

    void showHeaderData(List<SelfViewHolderData> data);
}
