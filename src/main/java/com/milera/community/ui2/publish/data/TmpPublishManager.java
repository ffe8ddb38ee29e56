package com.milera.community.ui2.publish.data;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.FileUtil;
import com.milera.base.data.db.NormalCache;
import com.milera.base.lang.Objects;
import com.milera.community.ui2.publish.PublishCoverBitmapUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class TmpPublishManager {
    private static final String TAG = "TmpPublishManager";
    
    private static final class LazyInstance {
        private static final TmpPublishManager instance = new TmpPublishManager();
        
        private static TmpPublishManager get() {
            return instance;
        }
    }

    public static TmpPublishManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * The same string as the log tag, and distinct from the key PublishManager uses.
     */
    private static final String KEY = TAG;

    private TmpPublishManager() {
        restore();
    }

    public TmpPublishManager create(ArrayList<String> pictureStoredPaths) {
        // Clearing first wipes both the stored and the in-memory draft, so a new draft starts from
        // the given pictures only.
        clear();
        appendPhotos(pictureStoredPaths);
        return this;
    }


    public synchronized void appendPhotos(ArrayList<String> pictureStoredPaths) {
        if (mData == null) {
            mData = new TmpPublishManager.Data();
        }
        if (mData.photos == null) {
            mData.photos = new ArrayList<>();
        }
        // A null list only ensures the containers exist; paths are appended in order, duplicates
        // included.
        if (pictureStoredPaths != null) {
            for (String path : pictureStoredPaths) {
                Photo photo = new Photo();
                photo.path = path;
                mData.photos.add(photo);
            }
        }
    }

    public synchronized Photo removePhoto(int position) {
        // An empty draft or an index outside 0..size-1 returns null and changes nothing.
        if (mData != null && mData.photos != null && position >= 0 && position < mData.photos.size()) {
            return mData.photos.remove(position);
        }
        return null;
    }

    public synchronized void movePhoto(int fromPosition, int toPosition) {
        if (mData != null && mData.photos != null) {
            // toPosition counts after the removal: moving 0 to 2 in [A, B, C] gives [B, C], then
            // [B, C, A].
            Photo photo = mData.photos.remove(fromPosition);
            mData.photos.add(toPosition, photo);
        }
    }
    
    /**
     * The _tmp size fields are not transient, so Gson writes them into the saved draft as well.
     */
    public static class Photo {
        public String path;
        public String desc;

        /**临时存放*/
        public int _tmpPagerPhotoWidth;
        /**临时存放*/
        public int _tmpPagerPhotoHeight;
    }

    public static class Data {
        public String title;
        public ArrayList<Photo> photos;

        /**封面*/
        public Photo cover;

        public int cate;

        public String desc;

        public int copy;

        public int subCate;

        /**
         * Defaults to 1, the low end of the range that isValid accepts.
         */
        public int copyright = 1;

        public String getCoverUrl() {
            String cover = null;
            // The chosen cover wins; otherwise the first photo is used, and null comes back when
            // there are neither.
            if (this.cover != null && !Objects.isEmpty(this.cover.path)) {
                cover = "file://" + new File(this.cover.path).getAbsolutePath();
            } else if (photos != null && photos.size() > 0) {
                cover = "file://" + new File(photos.get(0).path).getAbsolutePath();
            }
            return cover;
        }

        public String getCoverPath() {
            String cover = null;
            if (this.cover != null && !Objects.isEmpty(this.cover.path)) {
                // Same choice as getCoverUrl, but it returns a plain absolute path.
                cover = new File(this.cover.path).getAbsolutePath();
            } else if (photos != null && photos.size() > 0) {
                cover = new File(photos.get(0).path).getAbsolutePath();
            }
            return cover;
        }

        /**如果之前未创建封面, 则从第一张图中取, 在后台线程调用*/
        void fixCover() {
            if (this.cover == null) {
                this.cover = new Photo();
            }
            // Needs at least one photo; rewriteAsCover may return null, which leaves the path
            // unset.
            if (Objects.isEmpty(this.cover.path)) {
                this.cover.path = rewriteAsCover(photos.get(0).path);
            }
        }

        /**@return 数据有效时返回null, 否则返回错误信息*/
        public String isValid() {
            // Checks run in order and the first failure wins: with no title and cate 0, the title
            // message is returned.
            if (Objects.isEmpty(photos)) {
                return "至少添加一张图片";
            } else if (Objects.isEmpty(title)) {
                return "未设置作品标题";
            } else if (cate <= 0) {
                return "未设置作品分类";
            } else if (subCate <= 0) {
                return "未设置作品子分类";
            } else if (Objects.isEmpty(desc)) {
                return "未添加作品描述";
            } else if (copy != 0 &&  copy != 1) {
                return "未设置作品防盗信息";
            } else if (copyright < 1 ||  copyright > 3) {
                return "未设置作品授权信息";
            }
            return null;
        }
    }

    public synchronized TmpPublishManager clear() {
        NormalCache.Entity entity = NormalCache.Entity.from(KEY);
        NormalCache.getInstance().set(entity);
        mData = null;
        return this;
    }

    public void notifyDataSetChanged() {
        ThreadPool.getInstance().post(new Runnable(){
            @Override
            public void run() {
                save();
            }
        });
    }

    private synchronized void save() {
        // A null draft is saved by clearing the entry instead of writing JSON.
        if (mData == null) {
            clear();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<Data>(){}.getType();
            // Serialised under this object's monitor, so the editing methods cannot change the
            // draft mid-write.
            String json = gson.toJson(mData, type);
            NormalCache.Entity entity = NormalCache.Entity.from(KEY, json);
            NormalCache.getInstance().set(entity);
        }
    }

    private void restore() {
        NormalCache.Entity entity = NormalCache.getInstance().get(KEY);
        if (entity != null && !Objects.isEmpty(entity.value)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Data>() {}.getType();
            try {
                // On a parse failure the error is printed and mData stays null.
                mData = gson.fromJson(entity.value, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**@return 如果可以用则返回null*/
    public String isDataValid() {
        // null means usable; this message is returned when no draft has been created yet.
        if (mData == null) {
            return "未发现作品信息, 请重新创建。";
        } else {
            return mData.isValid();
        }
    }

    public Data getData() {
        return mData;
    }

    /**
     * Counts photos only, and gives 0 when there is no draft.
     */
    public int getDataSize() {
        Data data = getData();
        int size = 0;
        if (data != null) {
            if (data.photos != null) {
                size += data.photos.size();
            }
        }
        return size;
    }

    private Data mData;

    /***从源文件获取bitmap, 裁剪成封面并保存到文件中
     *@param pictureStoredPath 原始图片
     *@return 保存后的文件路径, 失败时返回null
     */
    private static String rewriteAsCover(String pictureStoredPath) {
        String perfectPath = null;
        try {
            // Decodes the source, crops it with cropAsMax4_3 and writes it to a new DCIM file; any
            // exception gives null.
            Bitmap bitmap = PublishCoverBitmapUtil.getPerfectBitmap(pictureStoredPath);
            if (bitmap != null) {
                bitmap = PublishCoverBitmapUtil.cropAsMax4_3(bitmap);
                File tempFile = FileUtil.createEmptyDCIMFileQuietly(null);
                if (tempFile != null) {
                    boolean saved = PublishCoverBitmapUtil.saveBitmap(bitmap, tempFile);
                    if (saved) {
                        perfectPath = tempFile.getAbsolutePath();
                    } else {
                        // A failed write deletes the new file, so no empty file is left behind.
                        FileUtil.deleteFileQuietly(tempFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return perfectPath;
    }
}
