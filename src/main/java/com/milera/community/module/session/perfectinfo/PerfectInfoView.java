/*
 * Declares what the profile-completion view exposes: the user id and app token it was opened with,
 * and two outcomes of a submit, an error message or success.
 */
package com.milera.community.module.session.perfectinfo;

import com.milera.community.app.BaseView;

public interface PerfectInfoView extends BaseView {

  // 参数 //////////////////////////////////////////////////////////////////////////////////////

  int getParamUserId();

  String getParamAppToken();

  // 动作 //////////////////////////////////////////////////////////////////////////////////////

  void showErrorMsg(String errorMsg);

  void notifySubmitSuccess();

}
