/*
 * Sends a LifeCommentDelApi request for a life moment id and comment id on a background thread and
 * does not wait for or report the result. postToDelFormServer wraps both ids in a task and posts
 * it to ThreadPool. The task builds and runs the request when the pool reaches it, acting as its
 * own listener.
 */
package com.milera.community.v2.lifeprofile.detail.ui;

import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.v2.api.LifeCommentDelApi;

public class LifeCommentDelHelper {

    public static void postToDelFormServer(int lifeMomentId, int commentId){
        ThreadPool.getInstance().post(new LifeCommentDelTask(lifeMomentId, commentId));
    }

    private static class LifeCommentDelTask extends SimpleResponseListener implements Runnable {

        private final int mLifeItemId;
        private final int mCommentId;

        private LifeCommentDelTask(int lifeItemId, int commentId) {
            super(false, false, false);
            mLifeItemId = lifeItemId;
            mCommentId = commentId;
        }

        @Override
        public void run() {
            LifeCommentDelApi api = new LifeCommentDelApi();
            api.setLifeItemId(mLifeItemId);
            api.setCommentId(mCommentId);
            // AvailableUtil.always() is passed as the availability argument, so this request is
            // not bound to any screen or lifecycle state.
            api.execute(AvailableUtil.always(), this);
        }

        /**
         * The outcome is dropped, so callers get no signal of success or failure.
         */
        @Override
        public void onResponse(HttpApiRequest request, HttpApiResponse response, boolean end) {
            //nothing
        }
    }
}
