/*
 * View contract for the main screen: an app-upgrade prompt and the privacy dialog.
 */
package com.milera.community.module.main;

import com.milera.community.app.BaseView;
import com.milera.community.data.api.entity.trusted.TrustedAppUpgradeInfo;

public interface MainView extends BaseView {

    boolean showAppUpgradeInfo(TrustedAppUpgradeInfo info);

    void showPrivacyDialog();
}
