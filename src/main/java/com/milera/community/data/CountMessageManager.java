package com.milera.community.data;

import android.os.Handler;
import android.os.Message;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.CountMessageApi;
import com.milera.community.api.entity.CountMessage;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CountMessageManager implements Handler.Callback {

    private static final long LOOP_INTERVAL = 60 * 1000;

    private static final int ACTION_FETCH = 1;

    private static final String TAG = "CountMessageManager";

    public static CountMessageManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {

        private static final CountMessageManager instance;

        static {
            instance = new CountMessageManager();
        }

        private static CountMessageManager get() {
            return instance;
        }

    }

    private Handler handlerBackground = WeakHandler.create(false, this, this);

    private final WeakOnCountMessageFetchCallback fetchCallback = new WeakOnCountMessageFetchCallback();

    private CountMessageFetcher countMessageFetcher;

    private int userId;

    private CountMessage countMessage;

    private CountMessageManager() {
    }

    private void start() {
        fetchCountMessage();
        handlerBackground.removeMessages(ACTION_FETCH);
        handlerBackground.sendEmptyMessageDelayed(ACTION_FETCH, LOOP_INTERVAL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == ACTION_FETCH) {
            AxxLog.d(TAG + " handleMessage ACTION_FETCH");
            start();
        }
        return true;
    }

    public void delete() {
        if (this.countMessage != null) {
            this.countMessage = null;
            notifyCountMessageChanged();
        }
    }

    private void fetchCountMessage() {
        this.countMessageFetcher = new CountMessageFetcher(this);
        this.countMessageFetcher.load();
    }

    private void notifyCountMessageChanged() {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                fetchCallback.onCountMessageFetch(countMessage);
            }
        });
    }

    public void addOnCountMessageFetchCallback(OnCountMessageFetchCallback callback) {
        this.fetchCallback.addOnCountMessageFetchCallback(callback);
        start();
    }

    public void onGlobalNoticesReset() {
        if (this.countMessage != null) {
            if (this.countMessage.type100 != 0) {
                this.countMessage.type100 = 0;
                notifyCountMessageChanged();
            }
        }
    }

    public void cutDownFriend() {
        if (this.countMessage != null) {
            if (this.countMessage.friend > 0) {
                this.countMessage.friend = 0;
                notifyCountMessageChanged();
            }
        }
    }

    public void cutDownMessage(int downNumber) {
        if (downNumber > 0) {
            if (this.countMessage != null) {
                this.countMessage.message = Math.max(this.countMessage.message - downNumber, 0);
                notifyCountMessageChanged();
            }
        }
    }

    public void cutDownSystemAndNotice(int downNumber) {
        if (downNumber > 0) {
            if (this.countMessage != null) {
                if (this.countMessage.system >= downNumber) {
                    this.countMessage.system -= downNumber;
                    notifyCountMessageChanged();
                } else {
                    int left = downNumber - this.countMessage.system;
                    this.countMessage.system = 0;
                    this.countMessage.notice -= left;
                    this.countMessage.notice = Math.max(this.countMessage.notice, 0);
                    notifyCountMessageChanged();
                }
            }
        }
    }

    public void cutDownLike(int downNumber) {
        if (downNumber > 0) {
            if (this.countMessage != null) {
                this.countMessage.recommend = Math.max(this.countMessage.recommend - downNumber, 0);
                notifyCountMessageChanged();
            }
        }
    }

    public void cutDownCommentAndReply(int downNumber) {
        if (downNumber > 0) {
            if (this.countMessage != null) {
                if (this.countMessage.comment >= downNumber) {
                    this.countMessage.comment -= downNumber;
                    notifyCountMessageChanged();
                } else {
                    int left = downNumber - this.countMessage.comment;
                    this.countMessage.comment = 0;
                    this.countMessage.reply -= left;
                    this.countMessage.reply = Math.max(this.countMessage.reply, 0);
                    notifyCountMessageChanged();
                }
            }
        }
    }

    public void cutDownAt(int downNumber) {
        if (downNumber > 0) {
            if (this.countMessage != null) {
                this.countMessage.at = Math.max(this.countMessage.at - downNumber, 0);
                notifyCountMessageChanged();
            }
        }
    }

    public interface OnCountMessageFetchCallback {

        void onCountMessageFetch(CountMessage countMessage);

    }

    private class WeakOnCountMessageFetchCallback implements OnCountMessageFetchCallback {

        private final Set<OnCountMessageFetchCallback> weakSet = Collections.newSetFromMap(new WeakHashMap<OnCountMessageFetchCallback, Boolean>());

        public void addOnCountMessageFetchCallback(OnCountMessageFetchCallback callback) {
            if (callback != null) {
                weakSet.add(callback);
            }
        }

        @Override
        public void onCountMessageFetch(CountMessage countMessage) {
            Object[] objs = weakSet.toArray();
            if (objs != null) {
                AxxLog.d(TAG + " onCountMessageFetch found " + objs.length + " callbacks");
                for (Object o : objs) {
                    OnCountMessageFetchCallback callback = (OnCountMessageFetchCallback) o;
                    if (AvailableUtil.isAvailable(callback)) {
                        callback.onCountMessageFetch(countMessage);
                    } else {
                        boolean success = weakSet.remove(callback);
                        AxxLog.d(TAG + " onCountMessageFetch found unavailable callback, and be ignored and removed:" + success);
                    }
                }
            }
        }

    }

    private class CountMessageFetcher extends SimpleResponseListener<CountMessage> implements Available {

        private static final String TAG = CountMessageManager.TAG + " CountMessageFetcher";

        private final CountMessageManager manager;

        public CountMessageFetcher(CountMessageManager manager) {
            super(false, false, true);
            this.manager = manager;
        }

        @Override
        public boolean isAvailable() {
            return manager.countMessageFetcher == this;
        }

        public void load() {
            int userId = com.milera.community.v2.data.SessionManager.getInstance().getUserId();
            AxxLog.d(TAG + " load for userId:" + userId);
            if (userId != manager.userId) {
                if (manager.countMessage != null) {
                    manager.countMessage = null;
                    manager.userId = 0;
                }
            }
            if (userId <= 0) {
                if (manager.countMessage != null) {
                    AxxLog.e(TAG + " logic error, userId is invalid, but count message is not null.");
                    manager.countMessage = null;
                    manager.userId = 0;
                }
            }
            notifyCountMessageChanged();
            if (userId > 0) {
                manager.userId = userId;

                CountMessageApi api = new CountMessageApi();
                api.setUserId(userId);
                api.execute(this, this);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse httpResponse, SimpleResponse<CountMessage> response, Exception e) {
            if (response != null) {
                if (response.isOk()) {
                    manager.countMessage = response.getData();
                    notifyCountMessageChanged();
                }
            }
        }

    }

}
