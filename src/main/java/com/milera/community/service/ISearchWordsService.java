package com.milera.community.service;

import java.util.List;

/**
 * Binder interface of the ISearchWordsService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ISearchWordsService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ISearchWordsService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ISearchWordsService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ISearchWordsService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISearchWordsService) {
                return (ISearchWordsService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void addSearchWord(String word) throws android.os.RemoteException;

    List<String> getRecentSearchWords() throws android.os.RemoteException;

    List<String> getHotWords() throws android.os.RemoteException;

    void syncHotWordsBlock() throws android.os.RemoteException;
}
