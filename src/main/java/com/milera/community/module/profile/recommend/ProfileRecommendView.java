/*
 * Contract through which the recommendation-list proxy reads the user id to load and pushes header
 * rows back to the page.
 */
package com.milera.community.module.profile.recommend;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.List;

public interface ProfileRecommendView extends BasePageView {

  int getUserId();

  void showHeaderData(List<SelfViewHolderData> data);

}
