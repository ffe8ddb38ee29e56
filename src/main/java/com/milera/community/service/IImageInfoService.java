package com.milera.community.service;

import com.milera.community.entity.ImageInfo;

/**
 * Binder interface of the image size lookups, as the aidl tool generates it for callers in the
 * same process: the Stub registers itself under its descriptor and asInterface hands back the
 * local object.
 */
public interface IImageInfoService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IImageInfoService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IImageInfoService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IImageInfoService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IImageInfoService) {
                return (IImageInfoService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int getDefaultImageWidth() throws android.os.RemoteException;

    int getDefaultImageHeight() throws android.os.RemoteException;

    ImageInfo fetchImageInfo(String imageUrl) throws android.os.RemoteException;
}
