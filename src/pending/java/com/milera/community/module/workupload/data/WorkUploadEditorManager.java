package com.milera.community.module.workupload.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.net.NetModifyImage;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.community.data.category.CopyrightCategoryManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.inkstone.lang.CacheDataHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

/**
 * Process-wide holder of the single in-progress upload draft, kept in a CacheDataHelper under
 * CACHE_KEY. Every read and write below locks on mDataHelper.
 */
public class WorkUploadEditorManager {

    private static final String CACHE_KEY = "zcool_work_upload_editor_20181023";

    /**
     * Holder idiom: the JVM creates sInstance once, on first access to this class, so construction
     * is lazy and needs no explicit locking.
     */
    private static class InstanceHolder {
        private static final WorkUploadEditorManager sInstance = new WorkUploadEditorManager();
    }

    private static boolean sInit;

    public static WorkUploadEditorManager getInstance() {
        // This is set before the instance is fetched, so isInit reports whether getInstance has
        // ever been called, not whether a draft exists.
        sInit = true;
        return InstanceHolder.sInstance;
    }

    public static boolean isInit() {
        return sInit;
    }

    private final @NonNull CacheDataHelper<WorkUploadEditor> mDataHelper;

    private WorkUploadEditorManager() {
        Timber.v("init");
        mDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<WorkUploadEditor>(){}.getType());
    }

    /**
     * Returns null when nothing is stored or when the stored draft belongs to a different user
     * than the current session. A mismatched draft stays in the cache and is only hidden.
     */
    public @Nullable
    WorkUploadEditor getCurrentWorkUploadEditor() {
        synchronized (mDataHelper) {
            WorkUploadEditor editor = mDataHelper.getData();
            if (editor == null) {
                return null;
            }
            else {
                int sessionUserId = SessionManager.getInstance().getSessionUserId();
                if (editor.authId != sessionUserId) {
                    Timber.e("current editor not match current session");
                    return null;
                }
                else {
                    return editor;
                }
            }
        }
    }

    /**
     * Replaces any current draft and returns the same instance it was given.
     */
    public WorkUploadEditor newWorkUploadEditor(WorkUploadEditor editor) {
        synchronized (mDataHelper) {
            mDataHelper.setData(editor);
            return editor;
        }
    }

    public void removeCurrentWorkUploadEditor() {
        synchronized (mDataHelper) {
            mDataHelper.setData(null);
        }
    }

    /**
     * Called from DetailEditorViewFragment.onPause.
     */
    public void save() {
        forceSaveInternal();
    }

    private void forceSaveInternal() {
        synchronized (mDataHelper) {
            WorkUploadEditor editor = mDataHelper.getData();
            if (editor != null) {
                // The clone is shallow (Object.clone). The saved copy is a new top-level object
                // but shares images, tags, teamInfo and cover with the live draft. A null draft is
                // passed on as null.
                editor = editor.clone();
            }
            mDataHelper.saveOnly(editor);
        }
    }

    @Keep
    public static class WorkUploadEditor implements Cloneable {

        public int id;
        public int authId; // 作者id, 同 session userId

        public int groupId; // 基础信息
        public String groupName; // 基础信息
        public String title; // 基础信息
        /**
         * DetailEditorViewFragment writes 2 for the other type button. It shows every value except
         * 2 as 1, including the default 0.
         */
        public int type; // 1 为原创

        public boolean canSave = true;

        public int childCategoryId;
        public String childCategoryName;
        public int parentCategoryId;
        public String parentCategoryName;

        public String desc;
        public Image cover;
        public List<Tag> tags;
        @Nullable
        public List<TrustedTeam> teamInfo;
        public boolean update; // 是否是更新

        public int draftEditTimes; // 草稿编辑次数
        public int uploadEditTimes; // 上传编辑次数

        public int copyrightId;
        public String copyrightName;

        public List<Image> images; // 图片列表

        public long lastModify; // 最后修改时间

        public int _unsafeTargetIndex;

        public WorkUploadEditor() {
            TrustedCopyrightCategory defaultCopyrightCategory = CopyrightCategoryManager.getInstance().query(3);
            if (defaultCopyrightCategory != null) {
                this.copyrightId = defaultCopyrightCategory.id;
                this.copyrightName = defaultCopyrightCategory.name;
            }
        }

        /**
         * @return 是否含有编辑过的内容
         */
        public boolean hasDraftContent() {
            // False only when title and desc are both empty and there are no images. Cover, tags
            // and category are not considered.
            return !(TextUtils.isEmpty(title) && TextUtils.isEmpty(desc) && (images == null || images.size() <= 0));
        }

        /**
         * 标签
         */
        public static class Tag implements Cloneable {

            public int id;
            public String name;

            /**
             * Shallow copy. All fields are primitives or Strings, so the copy is independent.
             */
            @Override
            public Tag clone() {
                try {
                    return (Tag) super.clone();
                } catch (CloneNotSupportedException exp) {
                    throw new RuntimeException(exp);
                }
            }
        }

        public static class Image implements Cloneable {

            public long localId;
            public String desc; // 备注
            public String serverPath;
            public String serverName;
            public int serverId;
            @Nullable
            public String localPath; // 本地路径
            @Nullable
            public String serverUrl;

            /**
             * Images built from NetModifyImage have no localPath, so this is false for them.
             */
            public boolean isLocalImage() {
                return !TextUtils.isEmpty(localPath);
            }

            public static Image valueOf(ImageInfo imageInfo) {
                Image image = new Image();
                image.localId = imageInfo.id;
                image.localPath = imageInfo.filePath;
                image.serverId = imageInfo.serverId;
                image.serverUrl = imageInfo.serverUrl;
                image.serverPath = imageInfo.serverPath;
                image.serverName = imageInfo.serverName;
                image.desc = imageInfo.editDesc;
                return image;
            }

            /**
             * Server-only image: localId stays 0, and localPath and desc stay null.
             */
            public static Image valueOf(NetModifyImage netImage) {
                Image image = new Image();
                image.serverId = netImage.id;
                image.serverUrl = netImage.url;
                image.serverPath = netImage.path;
                image.serverName = netImage.name;
                return image;
            }

            @NonNull
            public ImageInfo toImageInfo() {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.filePath = this.localPath;
                imageInfo.id = this.localId;
                // 网络图片
                imageInfo.serverId = serverId;
                imageInfo.serverUrl = serverUrl;
                imageInfo.serverPath = serverPath;
                imageInfo.serverName = serverName;
                imageInfo.editDesc = this.desc;
                return imageInfo;
            }

            @Override
            public Image clone() {
                try {
                    return (Image) super.clone();
                } catch (CloneNotSupportedException exp) {
                    throw new RuntimeException(exp);
                }
            }
        }

        /**
         * An id of -1 and a null name mean "none". A null parent also clears the child, even when
         * child is non-null.
         */
        public void setCategory(@Nullable TrustedObjectCategory parent, @Nullable TrustedObjectCategory child) {
            if (parent != null) {
                this.parentCategoryId = parent.id;
                this.parentCategoryName = parent.name;
                if (child != null) {
                    this.childCategoryId = child.id;
                    this.childCategoryName = child.name;
                }
                else {
                    this.childCategoryId = -1;
                    this.childCategoryName = null;
                }
            }
            else {
                this.parentCategoryId = -1;
                this.parentCategoryName = null;
                this.childCategoryId = -1;
                this.childCategoryName = null;
            }

            refreshLastModify();
        }

        /**
         * Copies the list but not the Tag objects. Unlike the other setters, this leaves
         * lastModify unchanged.
         */
        public void setTags(List<Tag> tagList) {
            if (tagList == null) {
                this.tags = null;
            }
            else {
                this.tags = new ArrayList<>(tagList);
            }
        }

        /**
         * Returns a new list on each call. Edits to that list do not reach the draft, but edits to
         * its Tag objects do.
         */
        @Nullable
        public List<Tag> getTags() {
            if (this.tags == null) {
                return null;
            }
            else {
                return new ArrayList<>(this.tags);
            }
        }

        @Nullable
        public List<TrustedTeam> getTeamInfo() {
            // Returns the stored list itself, not a copy.
            return this.teamInfo;
        }

        @Nullable
        public String getTeamName(int id) {
            // The first team whose id matches wins. Returns null when there is no list or no
            // match.
            List<TrustedTeam> teamInfo = getTeamInfo();
            if (teamInfo != null) {
                for (TrustedTeam teamItem : teamInfo) {
                    if (teamItem.id == id) {
                        return teamItem.name;
                    }
                }
            }
            return null;
        }

        /**
         * For example, parent "A" and child "B" give "A - B". An empty child name gives just "A",
         * and after setCategory(null, null) the result is null.
         */
        public String getCategoryAsHuman() {
            if (TextUtils.isEmpty(this.childCategoryName)) {
                return this.parentCategoryName;
            }
            else {
                return this.parentCategoryName + " - " + this.childCategoryName;
            }
        }

        public @Nullable
        Image getCover() {
            return cover;
        }

        /**
         * Stores the given reference, not a copy.
         */
        public void setCover(Image cover) {
            this.cover = cover;
            refreshLastModify();
        }

        public void setCover(String filePath) {
            Image image = new Image();
            image.localPath = filePath;
            image.localId = -1;
            setCover(image);
        }

        public @Nullable String getCoverUri() {
            Image image = getCover();
            if (image != null) {
                if (image.isLocalImage()) {
                    return "file://" + image.localPath;
                }
                else {
                    return image.serverUrl;
                }
            }
            else {
                return null;
            }
        }

        /**
         * Null for a cover that exists only on the server.
         */
        public @Nullable String getCoverPath() {
            Image image = getCover();
            return image == null ? null : image.localPath;
        }

        /**
         * A null argument yields an empty list, never null. A bare null literal does not compile
         * here because both overloads apply; cast it to pick one.
         */
        public void setSelectedImages(@Nullable List<ImageInfo> selectedImages) {
            int realSize = 0;
            if (selectedImages != null) {
                realSize = selectedImages.size();
            }
            List<Image> images = new ArrayList<>(realSize);
            if (selectedImages != null) {
                for (ImageInfo selectedImage : selectedImages) {
                    images.add(Image.valueOf(selectedImage));
                }
            }
            this.images = images;
            refreshLastModify();
        }

        public void setSelectedImages(@Nullable Collection<Image> selectedImages) {
            if (selectedImages == null) {
                this.images = new ArrayList<>();
            }
            else {
                this.images = new ArrayList<>(selectedImages);
            }
            refreshLastModify();
        }

        /**
         * An out-of-range index or a null list returns false and changes nothing. The cover is
         * held separately, so removing the image it was taken from leaves the cover in place.
         */
        public boolean deleteImage(int index) {
            if (this.images != null) {
                int size = images.size();
                if (index >= 0 && index < size) {
                    this.images.remove(index);
                    refreshLastModify();
                    return true;
                }
            }
            return false;
        }

        private void refreshLastModify() {
            this.lastModify = System.currentTimeMillis();
        }

        /**
         * Runs on every render of the detail screen. An existing cover is kept, and updates never
         * get a cover automatically. Otherwise the first local image is copied in. With no local
         * image the cover stays null. lastModify is not touched.
         */
        public void tryFixCover() {
            // 已经有设置的封面
            if (this.cover != null) {
                return;
            }

            // 更新操作不自动设置封面
            if (this.update) {
                return;
            }

            // 使用第一张本地图片作为封面
            if (this.images != null) {
                for (Image image : this.images) {
                    if (image.isLocalImage()) {
                        // Cloned so that later edits to the list entry do not change the cover.
                        this.cover = image.clone();
                        return;
                    }
                }
            }
        }

        @Override
        public WorkUploadEditor clone() {
            try {
                return (WorkUploadEditor) super.clone();
            } catch (CloneNotSupportedException exp) {
                throw new RuntimeException(exp);
            }
        }
    }

}
