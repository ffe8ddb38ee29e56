package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import java.util.List;

/**
 * Binder interface of the IMajorTabService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IMajorTabService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IMajorTabService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IMajorTabService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IMajorTabService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMajorTabService) {
                return (IMajorTabService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int getUnsafeSuggestSelectMajorTabItemId() throws android.os.RemoteException;

    long getUnsafeSuggestSelectMajorTabItemIdLastModify() throws android.os.RemoteException;

    void setUnsafeSuggestSelectMajorTabItemId(int uid) throws android.os.RemoteException;

    void setUnsafeSuggestSelectMajorTabItemIdWithUpdate(int uid, boolean updateLastModify) throws android.os.RemoteException;

    void forceSyncMajorTabs() throws android.os.RemoteException;

    long getLastModify() throws android.os.RemoteException;

    List<TrustedMajorTabItem> getUsedTabs() throws android.os.RemoteException;

    List<TrustedMajorTabItem> getRemovedTabs() throws android.os.RemoteException;

    void notifyCustomTabsUpdate(List<TrustedMajorTabItem> usedTabs, List<TrustedMajorTabItem> removedTabs) throws android.os.RemoteException;
}
