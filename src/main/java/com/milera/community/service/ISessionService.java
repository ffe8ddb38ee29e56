package com.milera.community.service;

import com.milera.community.entity.Session;

/**
 * Binder interface of the ISessionService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ISessionService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ISessionService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ISessionService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ISessionService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISessionService) {
                return (ISessionService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    Session getSession() throws android.os.RemoteException;

    void setSession(Session session) throws android.os.RemoteException;

    int getSessionUid() throws android.os.RemoteException;

    String getSessionToken() throws android.os.RemoteException;

    void setTmpSessionToken(String token) throws android.os.RemoteException;

    String getTmpSessionToken() throws android.os.RemoteException;

    long getSessionLastModify() throws android.os.RemoteException;

    void refreshSessionLastModify(boolean decay) throws android.os.RemoteException;

    void setPhoneBindStatus(boolean bindStatus) throws android.os.RemoteException;

    boolean hasBindPhone() throws android.os.RemoteException;

    void appendFollowCountAndRefresh(int delta) throws android.os.RemoteException;

    void appendObjectCountAndRefresh(int delta) throws android.os.RemoteException;

    void saveSessionForce() throws android.os.RemoteException;

    void refreshSessionFromServerWithBlock() throws android.os.RemoteException;

    void refreshPhoneBindStatusWithBlock() throws android.os.RemoteException;

    void refreshPhoneBindStatusAsync(boolean ignoreLastModify) throws android.os.RemoteException;

    void refreshBuyAudioLastModify(boolean decay) throws android.os.RemoteException;

    long getBuyAudioLastModify() throws android.os.RemoteException;
}
