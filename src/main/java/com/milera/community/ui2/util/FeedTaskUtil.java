/*
 * Sends article and work deletion requests from a ThreadPool task and reports the outcome to an
 * optional caller callback. Each public entry point wraps the callback in a WeakPostCallback and
 * posts a TaskDelArticle or TaskDelWork. The task builds the API request with the session user id
 * and executes it with itself as the response listener. It then polls once a second until
 * onShowEnd sets its volatile mEnd flag or the wrapped callback stops being available. onShowEnd
 * logs the result, shows a Toast on failure and forwards success or an error message through the
 * weak wrapper.
 */
package com.milera.community.ui2.util;

import android.os.SystemClock;
import android.widget.Toast;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.ExceptionUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui2.api.DelArticleApi;
import com.milera.community.ui2.api.DelWorkApi;
import com.milera.community.v2.data.SessionManager;

public class FeedTaskUtil {

    /**
     * Prefers objectId when it is positive and falls back to article_id otherwise, e.g. objectId 0
     * with article_id 42 deletes 42; no callback is attached.
     */
    public static void postToDelArticle(final Feed article) {
        final int articleId = article.objectId > 0 ? article.objectId : article.article_id;
        postToDelArticle(articleId, null);
    }

    /**
     * The callback is reached only through WeakPostCallback, so it is notified only while that
     * wrapper reports it available; the Feed overload passes null here.
     */
    public static void postToDelArticle(int articleId, PostCallback callback) {
        ThreadPool.getInstance().post(new TaskDelArticle(articleId, new WeakPostCallback(callback)));
    }

    /**
     * Runnable that issues the request and also serves as its response listener, so run() and
     * onShowEnd share mEnd.
     */
    private static class TaskDelArticle extends SimpleResponseListener<Object> implements Runnable {

        private static final String TAG = "TaskDelArticle";

        private final int mArticleId;
        private final WeakPostCallback mCallback;
        /**
         * Written by onShowEnd and read by the polling loop in run(); volatile so that a write
         * made on another thread is seen by the loop.
         */
        private volatile boolean mEnd;

        private TaskDelArticle(int articleId, WeakPostCallback callback) {
            super(false, false, true);

            mArticleId = articleId;
            mCallback = callback;
        }

        @Override
        public void run() {
            try {
                DelArticleApi api = new DelArticleApi();
                api.setUid(SessionManager.getInstance().getUserId());
                api.setArticleId(mArticleId);
                // The request is executed with AvailableUtil.always() rather than with mCallback,
                // and this task receives onShowEnd.
                api.execute(AvailableUtil.always(), this);
                // Keeps the pool thread busy until the response arrives or the callback is gone;
                // without it run() would return right after execute.
                waitForLock(mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Checks once per 1000 ms and exits when mEnd is set or available reports false, so a
         * response that arrives just after a check is noticed up to a second later.
         */
        private void waitForLock(Available available) {
            while (available.isAvailable() && !mEnd) {
                SystemClock.sleep(1000);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Object> entity, Exception e) {
            // The flag is only ever set, never cleared, so repeated onShowEnd calls leave it true.
            if (!mEnd) {
                mEnd = true;
            }

            if (e != null) {
                e.printStackTrace();
            }

            // Success needs a non-null entity whose isOk() is true; its status description becomes
            // the callback's msg.
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " success to del article " + entity.getStatusDesc());
                mCallback.onPostEnd(true, entity.getStatusDesc());
            } else {
                // A network exception takes priority, then a returned entity adds its status
                // description, else the generic text stays; e.g. a non-ok entity with description
                // X yields the prefix followed by X.
                String errorMsg =  "文章删除失败";
                if (e != null && ExceptionUtil.isNetworkException(e)) {
                    errorMsg = "网络不给力, 文章删除失败";
                } else if (entity != null) {
                    errorMsg = "文章删除失败：" + entity.getStatusDesc();
                }

                AxxLog.d(TAG + " fail to del article " + errorMsg);
                // The Toast appears on every failure, whether or not a callback is attached.
                Toast.makeText(ContextUtil.get(), errorMsg, Toast.LENGTH_SHORT).show();
                mCallback.onPostEnd(false, errorMsg);
            }
        }
    }

    /**
     * Uses objectId only, unlike the article overload, which falls back to article_id; no callback
     * is attached.
     */
    public static void postToDelWork(final Feed work) {
        final int workId = work.objectId;
        postToDelWork(workId, null);
    }

    public static void postToDelWork(int workId, PostCallback callback) {
        ThreadPool.getInstance().post(new TaskDelWork(workId, new WeakPostCallback(callback)));
    }

    /**
     * Mirrors TaskDelArticle step for step, using DelWorkApi and work-specific messages; keep the
     * two in step when changing behaviour.
     */
    private static class TaskDelWork extends SimpleResponseListener<Object> implements Runnable {

        private static final String TAG = "TaskDelWork";

        private final int mWorkId;
        private final WeakPostCallback mCallback;
        private volatile boolean mEnd;

        private TaskDelWork(int workId, WeakPostCallback callback) {
            super(false, false, true);

            mWorkId = workId;
            mCallback = callback;
        }

        @Override
        public void run() {
            try {
                DelWorkApi api = new DelWorkApi();
                api.setUid(SessionManager.getInstance().getUserId());
                api.setWorkId(mWorkId);
                api.execute(AvailableUtil.always(), this);
                waitForLock(mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void waitForLock(Available available) {
            // Same one-second polling as the article task; it ends on mEnd or when the callback is
            // unavailable.
            while (available.isAvailable() && !mEnd) {
                SystemClock.sleep(1000);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Object> entity, Exception e) {
            if (!mEnd) {
                mEnd = true;
            }

            if (e != null) {
                e.printStackTrace();
            }

            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " success to del work " + entity.getStatusDesc());
                mCallback.onPostEnd(true, entity.getStatusDesc());
            } else {
                // Same priority as the article task: network text first, then the server status
                // description, else the generic text.
                String errorMsg =  "作品删除失败";
                if (e != null && ExceptionUtil.isNetworkException(e)) {
                    errorMsg = "网络不给力, 作品删除失败";
                } else if (entity != null) {
                    errorMsg = "作品删除失败：" + entity.getStatusDesc();
                }

                AxxLog.d(TAG + " fail to del work " + errorMsg);
                Toast.makeText(ContextUtil.get(), errorMsg, Toast.LENGTH_SHORT).show();
                mCallback.onPostEnd(false, errorMsg);
            }
        }
    }

    /**
     * Lets a task treat the caller's callback both as the Available checked by the wait loop and
     * as the PostCallback it notifies.
     */
    private static class WeakPostCallback extends WeakAvailable implements PostCallback {

        public WeakPostCallback(PostCallback callback) {
            super(callback);
        }

        @Override
        public void onPostEnd(boolean success, String msg) {
            // The referent is read before the availability check, but it is invoked only when
            // isAvailable() is true; otherwise the result is dropped.
            PostCallback callback = (PostCallback) getObject();
            if (isAvailable()) {
                callback.onPostEnd(success, msg);
            }
        }
    }

    /**
     * success is true only for an ok response; msg holds the server status description on success
     * or a user-facing error text on failure.
     */
    public interface PostCallback {

        void onPostEnd(boolean success, String msg);
    }
}
