package com.milera.community.service;

import com.milera.community.lang.IntHelper;

/**
 * Binder interface of the ICategorySelectorService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ICategorySelectorService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ICategorySelectorService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ICategorySelectorService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ICategorySelectorService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICategorySelectorService) {
                return (ICategorySelectorService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void setSelectedCategories(int groupId, int[] categoryArray) throws android.os.RemoteException;

    int[] getSelectedCategories(int groupId) throws android.os.RemoteException;
}
