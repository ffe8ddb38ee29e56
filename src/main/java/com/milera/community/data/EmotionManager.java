package com.milera.community.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AssetsUtil;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.List;

public class EmotionManager implements Available {

    public static EmotionManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {

        private static final EmotionManager instance;

        static {
            instance = new EmotionManager();
        }

        private static EmotionManager get() {
            return instance;
        }

    }

    private static final String TAG = "EmotionManager";

    public static class EmotionEntity {

        /**
         * emotion code<br />
         */
        public String code;

        /**
         * image file name<br />
         */
        public String image;

        /**
         * the emotion which this object belong to.<br />
         */
        public Emotion emotion;

    }

    public interface Emotion {

        int getCount();

        List<EmotionEntity> getEntities(int fromIndex, int toIndex);

        /**
         * get the image's path inside the assets.<br />
         */
        String getAssetsPath(EmotionEntity e);

    }

    private class ZcoolEmotion implements Emotion {

        private final String TAG;

        private final String BASE_PATH;

        private final String CONFIG_PATH;

        private final String IMAGE_PATH;

        private final List<EmotionEntity> entityList;

        public ZcoolEmotion(String name) {
            TAG = EmotionManager.TAG + " ZcoolEmotion " + name;

            BASE_PATH = "zcool/emotion/" + name;
            CONFIG_PATH = BASE_PATH + "/config.json";
            IMAGE_PATH = BASE_PATH + "/images/";

            String json;
            try {
                json = AssetsUtil.readAllAsString(CONFIG_PATH, EmotionManager.this, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            entityList = gson.fromJson(json, type);
            AxxLog.d(TAG + " size:" + entityList.size());
            for (EmotionEntity e : entityList) {
                e.emotion = this;
                EmotionEntity old = emotionMap.put(e.code, e);
                Objects.requireTrue(old == null, "multi emotion found for code:" + (old == null ? "null" : old.code));
            }
        }

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public List<EmotionEntity> getEntities(int fromIndex, int toIndex) {
            return entityList.subList(fromIndex, toIndex);
        }

        @Override
        public String getAssetsPath(EmotionEntity e) {
            return this.IMAGE_PATH + e.image;
        }

    }

    private final Gson gson = new Gson();

    private final Type type = new TypeToken<List<EmotionEntity>>() {
    }.getType();

    private final SimpleArrayMap<String, EmotionEntity> emotionMap = new SimpleArrayMap<>(500);

    private EmotionManager() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    private final Emotion ali = new ZcoolEmotion("ali");
    private final Emotion billd = new ZcoolEmotion("billd");
    private final Emotion gst = new ZcoolEmotion("gst");
    private final Emotion mlf = new ZcoolEmotion("mlf");
    private final Emotion moc = new ZcoolEmotion("moc");
    private final Emotion nmw = new ZcoolEmotion("nmw");
    private final Emotion ppb = new ZcoolEmotion("ppb");
    private final Emotion xyj = new ZcoolEmotion("xyj");
    private final Emotion z = new ZcoolEmotion("z");

    public Emotion getAli() {
        return ali;
    }

    public Emotion getBilld() {
        return billd;
    }

    public Emotion getGst() {
        return gst;
    }

    public Emotion getMlf() {
        return mlf;
    }

    public Emotion getMoc() {
        return moc;
    }

    public Emotion getNmw() {
        return nmw;
    }

    public Emotion getPpb() {
        return ppb;
    }

    public Emotion getXyj() {
        return xyj;
    }

    public Emotion getZ() {
        return z;
    }

    public EmotionEntity getEmotion(String code) {
        return emotionMap.get(code);
    }

}
