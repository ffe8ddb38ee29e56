package com.milera.community.data;

public class VideoCoverManager {

    public interface OnVideoCoverFetchListener {
        public void onVideoCoverFetched(String videoUrl, String coverUrl);
    }

    private static final String TAG = "VideoCoverManager";

    public static VideoCoverManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {

        private static final VideoCoverManager instance;

        static {
            instance = new VideoCoverManager();
        }

        private static VideoCoverManager get() {
            return instance;
        }

    }

    private VideoCoverManager() {

    }

    public void fetch(String videoUrl, OnVideoCoverFetchListener listener) {
    }

}
