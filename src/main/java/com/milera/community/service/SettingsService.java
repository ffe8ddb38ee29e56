/*
 * Exposes app settings through a binder interface. It extends the generated ISettingsService.Stub,
 * and every method forwards unchanged to the SettingsServiceProvider singleton, which reads and
 * writes the persisted Settings. The stub holds no state, so all callers act on the provider's
 * stored settings and tip flags.
 */
package com.milera.community.service;

import com.milera.community.entity.StudyLastInfo;

public class SettingsService extends ISettingsService.Stub {

    /**
     * Package-private, so instances are created only within the service package.
     */
    SettingsService() {
    }

    @Override
    public boolean needShowTabStudyTip() {
        return SettingsServiceProvider.getInstance().needShowTabStudyTip();
    }

    /**
     * Marks only the study tab tip as shown; the other tips and the privacy dialog still report as
     * pending.
     */
    @Override
    public void skipFirstInstall() {
        SettingsServiceProvider.getInstance().skipFirstInstall();
    }

    @Override
    public void setShowTabStudyTip() {
        SettingsServiceProvider.getInstance().setShowTabStudyTip();
    }

    @Override
    public boolean needShowStudyLabelTip() {
        return SettingsServiceProvider.getInstance().needShowStudyLabelTip();
    }

    @Override
    public void setShowStudyLabelTip() {
        SettingsServiceProvider.getInstance().setShowStudyLabelTip();
    }

    /**
     * Forwards to a provider method that is marked deprecated.
     */
    @Override
    public boolean needShowGuessUlikePullRefreshTip() {
        return SettingsServiceProvider.getInstance().needShowGuessUlikePullRefreshTip();
    }

    @Override
    public void setShowGuessUlikePullRefreshTip() {
        SettingsServiceProvider.getInstance().setShowGuessUlikePullRefreshTip();
    }

    /**
     * May return null, since the provider returns whatever studyLastInfo it has stored.
     */
    @Override
    public StudyLastInfo getStudyLastInfo() {
        return SettingsServiceProvider.getInstance().getStudyLastInfo();
    }

    @Override
    public void setStudyLastInfo(StudyLastInfo info) {
        SettingsServiceProvider.getInstance().setStudyLastInfo(info);
    }

    @Override
    public void setLoadMeteredImage(boolean loadMeteredImage) {
        SettingsServiceProvider.getInstance().setLoadMeteredImage(loadMeteredImage);
    }

    @Override
    public boolean canLoadMeteredImage() {
        return SettingsServiceProvider.getInstance().canLoadMeteredImage();
    }

    /**
     * Unlike canLoadMeteredImage, this answer also depends on the current network state.
     */
    @Override
    public boolean canLoadNetworkImage() {
        return SettingsServiceProvider.getInstance().canLoadNetworkImage();
    }

    @Override
    public boolean needShowHomeAudioUpdateTip() {
        return SettingsServiceProvider.getInstance().needShowHomeAudioUpdateTip();
    }

    @Override
    public void setShowHomeAudioUpdateTip() {
        SettingsServiceProvider.getInstance().setShowHomeAudioUpdateTip();
    }

    @Override
    public boolean needShowMineMyAudioTip() {
        return SettingsServiceProvider.getInstance().needShowMineMyAudioTip();
    }

    @Override
    public void setShowMineMyAudioTip() {
        SettingsServiceProvider.getInstance().setShowMineMyAudioTip();
    }

    @Override
    public boolean needShowPrivacyDialog() {
        return SettingsServiceProvider.getInstance().needShowPrivacyDialog();
    }

    @Override
    public void setShowPrivacyDialog() {
        SettingsServiceProvider.getInstance().setShowPrivacyDialog();
    }
}
