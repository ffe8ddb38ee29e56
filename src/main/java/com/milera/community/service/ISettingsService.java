package com.milera.community.service;

import com.milera.community.entity.StudyLastInfo;

/**
 * Binder interface of the ISettingsService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ISettingsService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ISettingsService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ISettingsService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ISettingsService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISettingsService) {
                return (ISettingsService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    boolean needShowTabStudyTip() throws android.os.RemoteException;

    void skipFirstInstall() throws android.os.RemoteException;

    void setShowTabStudyTip() throws android.os.RemoteException;

    boolean needShowStudyLabelTip() throws android.os.RemoteException;

    void setShowStudyLabelTip() throws android.os.RemoteException;

    boolean needShowGuessUlikePullRefreshTip() throws android.os.RemoteException;

    void setShowGuessUlikePullRefreshTip() throws android.os.RemoteException;

    StudyLastInfo getStudyLastInfo() throws android.os.RemoteException;

    void setStudyLastInfo(StudyLastInfo info) throws android.os.RemoteException;

    void setLoadMeteredImage(boolean loadMeteredImage) throws android.os.RemoteException;

    boolean canLoadMeteredImage() throws android.os.RemoteException;

    boolean canLoadNetworkImage() throws android.os.RemoteException;

    boolean needShowHomeAudioUpdateTip() throws android.os.RemoteException;

    void setShowHomeAudioUpdateTip() throws android.os.RemoteException;

    boolean needShowMineMyAudioTip() throws android.os.RemoteException;

    void setShowMineMyAudioTip() throws android.os.RemoteException;

    boolean needShowPrivacyDialog() throws android.os.RemoteException;

    void setShowPrivacyDialog() throws android.os.RemoteException;
}
