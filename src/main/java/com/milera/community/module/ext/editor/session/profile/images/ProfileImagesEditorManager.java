/*
 * Keeps a single profile-images editor draft in a CacheDataHelper under a fixed key and hands it
 * out only to the session user who owns it. The manager is a lazily created singleton, and every
 * read or write of the helper happens while holding the helper itself as the lock. ImagesEditor
 * carries the owner id, a modification time and an ordered list of Image entries. Each entry may
 * point at a local file, a server copy or both, and converts to and from the picker's ImageInfo
 * and the API's TrustedImage.
 */
package com.milera.community.module.ext.editor.session.profile.images;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.inkstone.lang.CacheDataHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class ProfileImagesEditorManager {

    /**
     * Set by each getInstance call, so isInit reports whether getInstance has run at least once.
     */
    private static boolean sInit;

    public static ProfileImagesEditorManager getInstance() {
        ProfileImagesEditorManager instance = InstanceHolder.sInstance;
        sInit = true;

        return instance;
    }

    /**
     * The holder class is loaded, and the instance built, on the first read of sInstance; JVM
     * class initialization makes that happen once even when threads race.
     */
    private static class InstanceHolder {
        private static final ProfileImagesEditorManager sInstance = new ProfileImagesEditorManager();
    }


    /**
     * 仅用于确保单例类被创建(被初始化)
     */
    public static boolean isInit() {
        return sInit;
    }


    // ==========


    private static final String CACHE_KEY = "zcool_profile_images_editor";

    @NonNull
    private final CacheDataHelper<ImagesEditor> mDataHelper;

    private ProfileImagesEditorManager() {
        Timber.v("init");

        // The anonymous TypeToken subclass captures the full type ImagesEditor for the helper's
        // deserialization.
        mDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<ImagesEditor>() {
        }.getType());
    }

    @Nullable
    public ImagesEditor getCurrentImagesEditor() {
        // The helper object doubles as the lock, so get, replace, remove and save never
        // interleave.
        synchronized (mDataHelper) {
            ImagesEditor editor = mDataHelper.getData();
            if (editor == null) {
                return null;
            }
            // A stored draft owned by another user is reported as absent but left in the cache,
            // e.g. authId 12 with session user 34 gives null, and the draft stays until replaced
            // or removed.
            if (editor.authId == SessionManager.getInstance().getSessionUserId()) {
                return editor;
            } else {
                Timber.e("current editor not match current session");
                return null;
            }
        }
    }

    public ImagesEditor newImagesEditor(ImagesEditor newEditor) {
        synchronized (mDataHelper) {
            // Replaces any existing draft, including one owned by another user; authId is taken as
            // given from newEditor.
            mDataHelper.setData(newEditor);
            return newEditor;
        }
    }

    public void removeCurrentImagesEditor() {
        synchronized (mDataHelper) {
            mDataHelper.setData(null);
        }
    }

    public void save(boolean updateModifyTime) {
        forceSaveInternal(updateModifyTime);
    }

    private void forceSaveInternal(boolean updateModifyTime) {
        synchronized (mDataHelper) {
            ImagesEditor edit = mDataHelper.getData();
            if (edit != null) {
                if (updateModifyTime) {
                    edit.lastModify = 0;
                }
                // Only a clone is passed to saveOnly, so the saved object is a separate
                // ImagesEditor, though the shallow clone still shares the same images list.
                edit = edit.clone();
            }
            // With no draft, null is passed to saveOnly.
            mDataHelper.saveOnly(edit);
        }
    }

    // ==========


    @Keep
    public static class ImagesEditor implements Cloneable {

        /**
         * Compared with the session user id to decide whether the stored draft may be returned.
         */
        public int authId;
        public long lastModify;

        /**
         * May be null until one of the setSelectedImages overloads runs.
         */
        public List<Image> images;

        public static class Image implements Cloneable {

            public long localId;

            /**
             * 本地文件路径.
             */
            @Nullable
            public String localPath;

            /**
             * 服务器图片ID.
             */
            public int serverId;
            public String serverPath;
            public String serverName;
            @Nullable
            public String serverUrl;
            public String serverThumbUrl;

            public String desc;

            /**
             * Any one of the three server fields marks the image as uploaded, e.g. serverId 0,
             * empty serverPath and serverName "a.jpg" gives true, so the uploader skips it.
             */
            @SuppressWarnings("BooleanMethodIsAlwaysInverted")
            public boolean isUploadToServer() {
                return serverId > 0
                        || !TextUtils.isEmpty(serverPath)
                        || !TextUtils.isEmpty(serverName)
                        ;
            }

            public boolean isLocalImage() {
                return !TextUtils.isEmpty(localPath);
            }

            /**
             * Copies every field the two types share; the picker's editDesc becomes desc.
             */
            public static Image valueOf(ImageInfo src) {
                Image dst = new Image();
                dst.localId = src.id;
                dst.localPath = src.filePath;
                dst.serverId = src.serverId;
                dst.serverUrl = src.serverUrl;
                dst.serverThumbUrl = src.serverThumbUrl;
                dst.serverPath = src.serverPath;
                dst.serverName = src.serverName;
                dst.desc = src.editDesc;
                return dst;
            }

            /**
             * Builds a server-only entry: localId stays 0 and localPath null, so isLocalImage
             * returns false, and desc stays null.
             */
            public static Image valueOf(TrustedImage src) {
                Image dst = new Image();
                dst.serverId = src.serverId;
                dst.serverUrl = src.url;
                dst.serverThumbUrl = src.thumbUrl;

                dst.serverPath = src.serverPath;
                dst.serverName = src.serverName;
                return dst;
            }

            public ImageInfo toImageInfo() {
                ImageInfo dst = new ImageInfo();
                dst.filePath = localPath;
                dst.id = localId;
                dst.serverId = serverId;
                dst.serverUrl = serverUrl;
                dst.serverThumbUrl = serverThumbUrl;
                dst.serverPath = serverPath;
                dst.serverName = serverName;
                dst.editDesc = desc;
                return dst;
            }

            /**
             * Width and height come from the caller; serverId, serverName, localId and desc are
             * not carried over.
             */
            public TrustedImage toTrustedImage(int width, int height) {
                TrustedImage dst = new TrustedImage();
                dst.localPath = localPath;
                dst.serverPath = serverPath;
                dst.url = serverUrl;
                dst.thumbUrl = serverThumbUrl;
                dst.width = width;
                dst.height = height;
                return dst;
            }

            @Override
            public Image clone() {
                try {
                    // Field-by-field copy; every field is a primitive or a String.
                    return (Image) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // ==========

        public void setSelectedImages(List<ImageInfo> selectImages) {
            // A null argument yields an empty list, so images is never null after this call.
            int size = selectImages != null ? selectImages.size() : 0;
            List<Image> images = new ArrayList<>(size);

            if (selectImages != null) {
                for (ImageInfo info : selectImages) {
                    images.add(Image.valueOf(info));
                }
            }

            this.images = images;
            refreshLastModify();
        }

        /**
         * Raw overload: elements are copied as they are, without conversion, so they must already
         * be Image entries for later reads of images to work; a List of ImageInfo picks the more
         * specific List overload above.
         */
        public void setSelectedImages(Collection images) {
            if (images == null) {
                this.images = new ArrayList<>();
            } else {
                this.images = new ArrayList<>(images);
            }
            refreshLastModify();
        }

        public boolean deleteImage(int index) {
            if (images == null) {
                return false;
            }
            int size = images.size();
            // An out-of-range index, e.g. 3 on a three-element list, returns false and leaves
            // lastModify untouched.
            if (index < 0 || index >= size) {
                return false;
            }
            images.remove(index);
            refreshLastModify();
            return true;
        }

        private void refreshLastModify() {
            lastModify = System.currentTimeMillis();
        }

        @Override
        public ImagesEditor clone() {
            try {
                // Shallow: the clone shares the images list and its Image objects with the
                // original.
                return (ImagesEditor) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
