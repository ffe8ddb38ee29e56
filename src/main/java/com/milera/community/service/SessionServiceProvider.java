/*
 * Keeps the signed-in user's Session in a persisted cache under one key and is where it is
 * replaced, patched and refreshed. Every read and write starts with ensureData, which creates and
 * stores an empty Session on first use, so callers never get null. setSession passes through
 * setSessionInternal, which repairs the incoming user from the old one, decides whether the change
 * is a sign-out or a user switch, stores the result and then resyncs push and the album player.
 * The blocking refresh methods fetch from the API with blockingGet and drop the result if the uid
 * changed mid-request; the async variant runs them on a TaskQueue.
 */
package com.milera.community.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.entity.Session;
import com.milera.community.lang.GlobalCookieSync;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.manager.PushManager;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class SessionServiceProvider {

    private static final String KEY_SESSION =  "zcool_community_session";
    /**
     * create is the factory the Singleton holder uses to build the instance that getInstance hands
     * out.
     */
    private static final Singleton<SessionServiceProvider> sInstance = new Singleton<SessionServiceProvider>() {
        @Override
        protected SessionServiceProvider create() {
            return new SessionServiceProvider();
        }
    };

    static SessionServiceProvider getInstance() {
        return sInstance.get();
    }


    /**
     * Cache of the Session, keyed by KEY_SESSION and given the Gson type of Session in the
     * constructor.
     */
    private final CacheDataHelper<Session> mCacheDataHelper;
    /**
     * Backs refreshPhoneBindStatusAsync, where its wait count decides whether a new request is
     * dropped.
     */
    private final TaskQueue mRefreshPhoneBindStatusQueue = new TaskQueue(1);


    private SessionServiceProvider() {
        Timber.v("init");
        mCacheDataHelper = new CacheDataHelper<>(KEY_SESSION, new TypeToken<Session>() {}.getType());
    }


    @NonNull
    private synchronized Session ensureData() {
        boolean shouldSave = false;
        Session data = mCacheDataHelper.getData();
        if (data == null) {
            data = new Session();
            shouldSave = true;
        }
        if (shouldSave) {
            mCacheDataHelper.setData(data);
        }
        return data;
    }

    @NonNull
    public Session getSession() {
        return ensureData();
    }

    /**
     * Holds the instance lock across the whole replace-and-report, so
     * refreshPhoneBindStatusWithBlock, which checks the uid under the same lock, cannot run its
     * update in the middle of a swap.
     */
    public synchronized void setSession(Session session) {
        Session oldSession = ensureData();
        setSessionInternal(oldSession, session);

        // growingio
        try {
            if (session != null && session.user != null) {
                TrustedUser user = session.user;
                final GrowingIO gio = GrowingIO.getInstance();
                gio.setUserId(String.valueOf(user.id));
                // A sex value of 2 picks the first label; every other value, including 0, picks
                // the second.
                gio.setAppVariable("gender", String.valueOf(user.sex == 2 ? "女" : "男"));
                gio.setAppVariable("profession", String.valueOf(user.professionName));
                gio.setAppVariable("recommender", String.valueOf(user.recommender));
            } else {
                GrowingIO.getInstance().clearUserId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a new session, which may be null, after comparing it with oldSession, which must be
     * the non-null value from ensureData.
     */
    private void setSessionInternal(Session oldSession, Session session) {
        // 不信任来源的user, 修复token和lastmodify
        if (session != null && session.user != null && TextUtils.isEmpty(session.user.appToken) && oldSession.user != null && oldSession.user.id == session.user.id) {
            session.user.appToken = oldSession.user.appToken;
        }
        // The same uid keeps the stored lastModify, so setting the session again does not look
        // like a new change; a different or first user gets the current time.
        if (session != null && session.user != null && oldSession.user != null && session.user.id == oldSession.user.id) {
            session.user.lastModify = oldSession.user.lastModify;
        } else if (session != null && session.user != null) {
            session.user.lastModify = System.currentTimeMillis();
        }

        boolean oldValid = Session.isValid(oldSession);
        boolean newValid = Session.isValid(session);
        boolean doLoginout = false;
        boolean doNotifyCookieClear = false;

        // An invalid session that still carries a user is logged with its uid and token, but it is
        // still stored below.
        if (!newValid) {
            if (session != null && session.user != null) {
                new IllegalArgumentException("set session with error param").printStackTrace();
                Timber.e("set session with error param uid:%s, token:%s", session.user.id, session.user.appToken);
            }
        }

        // Sign-out handling runs only when the previous session was valid. Going from valid to
        // invalid calls onSignOut and clears cookies; from valid to valid with a different uid it
        // calls only onSignOut; an invalid previous session triggers neither.
        if (oldValid) {
            if (!newValid) {
                doLoginout = true;
                doNotifyCookieClear = true;
            } else if (Session.getUid(oldSession) != Session.getUid(session)) {
                doLoginout = true;
            }

            if (doLoginout) {
                onSignOut();
            }

            if (doNotifyCookieClear) {
                Timber.v("clear cookie");
                GlobalCookieSync.clearCookie();
            }
        }

        // A null session is stored as an empty Session, so after this call the cache does not hold
        // null.
        if (session == null) {
            session = new Session();
        }
        mCacheDataHelper.setData(session);

        // 同步push
        PushManager.getInstance().sync();
        // 更新专辑播放器的专辑
        AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
    }

    /**
     * These accessors go through ensureData, so they return defaults before any login.
     */
    public int getSessionUid() {
        return Session.getUid(ensureData());
    }
    public String getSessionToken() {
        return Session.getToken(ensureData());
    }

    /**
     * Writes to the cache at once, unlike refreshBuyAudioLastModify(false).
     */
    public void setTmpSessionToken(String token) {
        Session session = ensureData();
        session.tmpToken = token;
        saveSessionForce();
    }
    public String getTmpSessionToken() {
        return Session.getTmpToken(ensureData());
    }

    /**
     * With immediately false, this method issues no cache write.
     */
    public void refreshBuyAudioLastModify(boolean immediately) {
        Session session = ensureData();
        session.buyAudioLastModify = System.currentTimeMillis();
        if (immediately) {
            saveSessionForce();
        }
    }

    public long getBuyAudioLastModify() {
        return Session.getBuyAudioLastModify(ensureData());
    }

    public long getSessionLastModify() {
        return Session.getLastModify(ensureData());
    }

    /**
     * Does nothing when no user is signed in; with immediately false it issues no cache write.
     */
    public synchronized void refreshSessionLastModify(boolean immediately) {
        Session session = ensureData();
        if (session.user != null) {
            session.user.lastModify = System.currentTimeMillis();
            if (immediately) {
                saveSessionForce();
            }
        }
    }

    /**
     * Saves only when the flag actually changes, so a repeated value causes no write.
     */
    public synchronized void setPhoneBindStatus(boolean hasBindPhone) {
        Session session = ensureData();
        if (session.user != null && session.user.hasBindPhone != hasBindPhone) {
            session.user.hasBindPhone = hasBindPhone;
            saveSessionForce();
        }
    }
    public boolean hasBindPhone() {
        Session session = ensureData();
        if (session.user != null) {
            return session.user.hasBindPhone;
        }
        return false;
    }

    /**
     * Clamps at zero: a followCount of 1 with delta -3 becomes -2 and is reset to 0.
     * refreshSessionLastModify(true) then stamps and saves, re-entering the same lock.
     */
    public synchronized void appendFollowCountAndRefresh(int delta) {
        Session session = ensureData();
        if (session.user != null) {
            session.user.followCount += delta;
            if (session.user.followCount < 0) {
                session.user.followCount = 0;
            }
            refreshSessionLastModify(true);
        }
    }

    /**
     * Same clamp and save as appendFollowCountAndRefresh, applied to objectCount.
     */
    public synchronized void appendObjectCountAndRefresh(int delta) {
        Session session = ensureData();
        if (session.user != null) {
            session.user.objectCount += delta;
            if (session.user.objectCount < 0) {
                session.user.objectCount = 0;
            }
            refreshSessionLastModify(true);
        }
    }

    /**
     * Writes whatever ensureData returns back to the cache; the mutators above call it after
     * changing fields on that object.
     */
    public void saveSessionForce() {
        Session session = ensureData();
        mCacheDataHelper.setData(session);
    }

    /**
     * Blocks on the profile request and is skipped when the uid is 0 or less.
     */
    public void refreshSessionFromServerWithBlock() {
        Threads.mustNotUi();
        int uid = Session.getUid(ensureData());
        if (uid > 0) {
            try {
                TrustedResponse<TrustedUser> resp = ApiManager.getInstance().getApi().getUserMyProfile().blockingGet();
                // The uid is read again after the request, so a response for the previous user is
                // dropped rather than overwriting the current one.
                if (uid != Session.getUid(ensureData())) { // 同步的时候已经改变用户
                    return;
                }
                if (resp.code == 0) {
                    setSession(Session.valueOf(resp.data));
                } else {
                    // A non-zero response code clears the session through setSession(null), which
                    // signs out a valid session. Only thrown errors keep the login.
                    setSession(null);
                    Timber.v("sync fail code:%s, %s", resp.code, resp.message);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Timber.w("sync fail with error");
                // 不能因为网络请求失败清登录态
            }
        }
    }

    /**
     * Same uid-guarded pattern as refreshSessionFromServerWithBlock, but it updates only the
     * phone-bind flag.
     */
    public void refreshPhoneBindStatusWithBlock() {
        Threads.mustNotUi();
        int uid = Session.getUid(ensureData());
        if (uid > 0) {
            try {
                TrustedResponse<Boolean> resp = ApiManager.getInstance().getApi().isBindPhone(null).blockingGet();
                // The uid check and the update happen under the instance lock that setSession also
                // holds, so a session swap cannot slip in between them.
                synchronized (this) {
                    if (uid != Session.getUid(ensureData())) { // 同步的时候已经改变用户
                        return;
                    }
                    if (resp.code == 0) {
                        setPhoneBindStatus(resp.data);
                    } else {
                        Timber.v("sync phone status fail with code:%s, %s", resp.code, resp.message);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Timber.w("sync phone status fail with error");
            }
        }
    }

    /**
     * Drops the request when the queue's wait count is above 1. With ignoreIfHasBound it also
     * drops it when the stored user is already bound. Otherwise the blocking refresh runs on the
     * queue, and any Throwable is caught.
     */
    public void refreshPhoneBindStatusAsync(boolean ignoreIfHasBound) {
        if (mRefreshPhoneBindStatusQueue.getWaitCount() > 1) {
            return;
        }
        if (ignoreIfHasBound) {
            TrustedUser user = ensureData().user;
            if (user != null && user.hasBindPhone) {
                return;
            }
        }
        mRefreshPhoneBindStatusQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshPhoneBindStatusWithBlock();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from setSessionInternal when a valid session becomes invalid or switches uid.
     */
    private void onSignOut() {
        // do nothing, reserved
    }

}
