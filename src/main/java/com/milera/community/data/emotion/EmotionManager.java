/*
 * Loads the emoticon packs bundled in the app's assets into one lookup table shared by the whole
 * process, keyed by emoticon code. The first call to the singleton builds nine packs. Each pack
 * reads its JSON config, parses it with the shared Gson and type, links every entry back to itself
 * and registers the entry in the shared map. Callers browse a pack through the Emotion interface,
 * or resolve a code found in text with getEmotion.
 */
package com.milera.community.data.emotion;

import androidx.annotation.Keep;
import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.util.AssetsUtil;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

public class EmotionManager {

    /**
     * Becomes true only after getInstance has the instance, so it stays false if building the
     * packs threw.
     */
    private static boolean sInit = false;

    public static EmotionManager getInstance() {
        EmotionManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    /**
     * 是否已经调用过 {@link #getInstance()}
     */
    public static boolean isInit() {
        return sInit;
    }

    /**
     * The JVM creates sInstance on first access to this holder, so all asset loading runs on the
     * first getInstance call. A load failure there surfaces as ExceptionInInitializerError, and
     * later calls fail with NoClassDefFoundError.
     */
    private static class InstanceHolder {
        private static final EmotionManager sInstance = new EmotionManager();
    }

    private final Gson mGson;
    private final Type mType;
    private final SimpleArrayMap<String, EmotionEntity> mEmotionMap;

    private final Emotion mAli;
    private final Emotion mBilld;
    private final Emotion mGst;
    private final Emotion mMlf;
    private final Emotion mMoc;
    private final Emotion mNmw;
    private final Emotion mPpb;
    private final Emotion mXyj;
    private final Emotion mZ;

    private EmotionManager() {
        // mGson, mType and mEmotionMap must be assigned before the packs, because each
        // ZcoolEmotion constructor uses them through the outer instance.
        mGson = new Gson();
        mType = new TypeToken<List<EmotionEntity>>() {
        }.getType();
        mEmotionMap = new SimpleArrayMap<>(500);
        // Packs register in this order, so on a duplicate code the entry from the later pack wins.
        mAli = new ZcoolEmotion("ali");
        mBilld = new ZcoolEmotion("billd");
        mGst = new ZcoolEmotion("gst");
        mMlf = new ZcoolEmotion("mlf");
        mMoc = new ZcoolEmotion("moc");
        mNmw = new ZcoolEmotion("nmw");
        mPpb = new ZcoolEmotion("ppb");
        mXyj = new ZcoolEmotion("xyj");
        mZ = new ZcoolEmotion("z");
    }

    public Emotion getAli() {
        return mAli;
    }

    public Emotion getBilld() {
        return mBilld;
    }

    public Emotion getGst() {
        return mGst;
    }

    public Emotion getMlf() {
        return mMlf;
    }

    public Emotion getMoc() {
        return mMoc;
    }

    public Emotion getNmw() {
        return mNmw;
    }

    public Emotion getPpb() {
        return mPpb;
    }

    public Emotion getXyj() {
        return mXyj;
    }

    public Emotion getZ() {
        return mZ;
    }

    /**
     * The lookup key is the exact code string; an unknown code returns null.
     */
    public EmotionEntity getEmotion(String code) {
        return mEmotionMap.get(code);
    }

    private class ZcoolEmotion implements Emotion {
        private final String BASE_PATH;
        private final String CONFIG_PATH;
        private final String IMAGE_PATH;

        private final List<EmotionEntity> mEntityList;

        /**
         * For name "ali" the config is zcool/emotion/ali/config.json, and the images live under
         * zcool/emotion/ali/images/.
         */
        public ZcoolEmotion(String name) {
            BASE_PATH = "zcool/emotion/" + name;
            CONFIG_PATH = BASE_PATH + "/config.json";
            IMAGE_PATH = BASE_PATH + "/images/";
            String json;
            try {
                json = AssetsUtil.readAllAsString(CONFIG_PATH, null, null);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
            mEntityList = mGson.fromJson(json, mType);
            Timber.v("%s size:%s", BASE_PATH, mEntityList.size());

            for (EmotionEntity entity : mEntityList) {
                entity.emotion = this;
                EmotionEntity present = mEmotionMap.put(entity.code, entity);
                if (present != null) {
                    Timber.v("multi emotion found for code:%s", present.code);
                }
            }
        }

        @Override
        public int getCount() {
            return mEntityList.size();
        }

        @Override
        public List<EmotionEntity> getEntities(int start, int end) {
            // Returns a view backed by the pack's list, with start inclusive and end exclusive;
            // indices outside 0..getCount() throw IndexOutOfBoundsException.
            return mEntityList.subList(start, end);
        }

        @Override
        public String getAssetsPath(EmotionEntity entity) {
            return IMAGE_PATH + entity.image;
        }
    }

    public interface Emotion {
        int getCount();

        List<EmotionEntity> getEntities(int start, int end);

        String getAssetsPath(EmotionEntity info);
    }

    @Keep
    public static class EmotionEntity {
        public String code;
        public String image;

        /**
         * uri = {@link EmotionProvider#CONTENT_URI} + {@link Emotion#getAssetsPath(EmotionEntity)}
         */
        public Emotion emotion;
    }
}
