/*
 * Holds the signed-in user as a Session, restores it from stored JSON at start-up and writes
 * changes back in the background. setSession is the one path that replaces the session. When a
 * valid session exists, it keeps the old app token for the same user, and it sends a sign-out and
 * may clear cookies when the user is removed or changes. It then tags analytics, publishes a new
 * Session, schedules a save and posts a push binding sync to the UI thread. Counter and
 * phone-binding updates edit the current user in place. The blocking refresh methods must run off
 * the UI thread, and they drop their result if the user changed during the request.
 */
package com.milera.community.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.milera.base.data.CookiesManager;
import com.milera.inkstone.manager.StorageManager;
import com.milera.androidxx.lang.Available;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.netold.NetResponse;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.CompareId;

import io.reactivex.Single;

import java.lang.reflect.Type;

public class SessionManager {
    private static final String TAG = "SessionManager";

    private static boolean sInit;
    public static SessionManager getInstance(){
        SessionManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    public static boolean isInit(){
        return sInit;
    }

    /**
     * Storage key that holds the Session serialised as JSON.
     */
    private static final String KEY_SESSION = "zcool_community_session";

    /**
     * Makes restores and saves of the stored JSON exclusive of each other.
     */
    private final Object mSessionSaveLock = new Object();

    @NonNull
    private Session mSession;

    /**
     * refreshPhoneBindStatusAsync reads this queue's wait count to avoid piling up refreshes.
     */
    private final TaskQueue mRefreshPhoneBindStatusQueue = new TaskQueue(1);

    private SessionManager(){
        Log.v(TAG, "init");
        mSession = restoreSession();
    }

    /**
     * The field is read once into a local, so the check and the id come from the same Session even
     * if setSession swaps it meanwhile. Returns -1 when signed out.
     */
    public int getSessionUserId(){
        final Session session = mSession;
        return session.isAvailable() ? session.user.id : -1;
    }

    public String getSessionAppToken(){
        final Session session = mSession;
        return session.isAvailable() ? session.user.appToken : null;
    }

    /**
     * Adds a delta to the follow count and clamps it at zero, so 3 plus -5 gives 0. The timestamp
     * is bumped, but no save is scheduled, unlike in appendObjectCountAndRefresh.
     */
    public void appendFollowCountAndRefresh(int append){
        final TrustedUser user = mSession.user;
        if(user != null){
            user.followCount += append;
            if(user.followCount < 0){
                user.followCount = 0;
            }
            refreshSessionLastModify(false);
        }
    }

    public void appendObjectCountAndRefresh(int append){
        final TrustedUser user = mSession.user;
        if(user != null){
            user.objectCount += append;
            if(user.objectCount < 0){
                user.objectCount = 0;
            }
            refreshSessionLastModify(true);
        }
    }

    @NonNull
    public Session getSession(){
        return mSession;
    }

    public boolean hasSession(){
        return AvailableUtil.isAvailable(mSession);
    }

    public void signOut(){
        setSession(null);
    }

    public void setSession(@Nullable final TrustedUser user){
        boolean actionSignOut = false;
        boolean actionClearCookie = false;

        // This block reads mSession.user directly, so it relies on hasSession meaning a user is
        // present.
        if(hasSession()){
            //锁定appToken
            final String appToken = mSession.user.appToken;
            // If the incoming user has the same id but an empty token, it inherits the stored
            // token, so a profile refresh that comes back without a token keeps the old one.
            if(user != null && user.id == mSession.user.id && TextUtils.isEmpty(user.appToken)){
                user.appToken = appToken;
            }

            // A null user is a sign-out and always clears cookies. A different id also signs out
            // the old account, but clears cookies only when the new id is not positive. For
            // example, going from id 5 to id 7 sends a sign-out but keeps cookies.
            if(user == null){
                actionSignOut = true;
                actionClearCookie = true;
            }else if(getSessionUserId() != user.id){
                actionSignOut = true;
                if(user.id <= 0){
                    actionClearCookie = true;
                }
            }

            if(actionSignOut){
                sendSignOutMessage();
            }

            if(actionClearCookie){
                Log.v(TAG, "clear cookie");
                CookiesManager.getInstance().clearAll();
            }
        }

        // Sets analytics custom fields; sex 2 maps to "女" and every other value maps to "男".
        if(user != null){
            GrowingIO growingIO = GrowingIO.getInstance();
            growingIO.setCS1("uid", String.valueOf(user.id));
            growingIO.setCS2("gender", String.valueOf(user.sex == 2 ? "女" : "男"));
            growingIO.setCS3("profession", String.valueOf(user.professionName));
        }

        // A new Session object is published rather than the old one edited, so code that already
        // read mSession keeps a consistent object.
        final Session session = new Session();
        session.user = user;
        mSession = session;
        // The save and the push sync run even when the user is unchanged or null. With no positive
        // id, the push sync unbinds the account.
        saveSessionAsync();
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().sync();
            }
        });
    }

    public void setPhoneBindStatus(boolean bindPhone){
        final TrustedUser user = getSession().user;
        if(user != null){
            // Saves only when the flag actually changes.
            if(user.hasBindPhone != bindPhone){
                user.hasBindPhone = bindPhone;
                saveSessionAsync();
            }
        }
    }

    public boolean hasBindPhone(){
        final TrustedUser user = getSession().user;
        if(user != null){
            return user.hasBindPhone;
        }
        return false;
    }

    private void sendSignOutMessage(){
        // The request is created on the calling thread, before setSession replaces the session,
        // but runs on a background thread. Errors are printed and otherwise ignored.
        final Single<NetResponse<Void>> single = ApiManager.getInstance().getApi().signOut();
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    single.blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    private Session restoreSession(){
        synchronized (mSessionSaveLock) {
            Session session = null;
            try {
                String json = StorageManager.getInstance().getSetting(KEY_SESSION);
                if (!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<Session>() {
                    }.getType();
                    Gson gson = new Gson();
                    session = gson.fromJson(json, type);
                    // A stored session with no user or a non-positive id is discarded and replaced
                    // by an empty one.
                    if (!AvailableUtil.isAvailable(session)) {
                        session = null;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if(session == null){
                session = createDefaultSession();
            }
            return session;
        }
    }

    private void saveSessionAsync(){
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                // Copies whatever session is current when the task runs, so several queued saves
                // may each write the latest state.
                Session temp = mSession.copy();
                saveSession(temp);
            }
        });
    }
    private void saveSession(Session session){
        synchronized (mSessionSaveLock) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Session>() {
                }.getType();
                String json = gson.toJson(session, type);
                StorageManager.getInstance().setSetting(KEY_SESSION, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps lastModify with the current time, which changes getCompareId, and saves only when
     * asked.
     */
    public void refreshSessionLastModify(boolean saveAsync){
        final TrustedUser user = mSession.user;
        if(user != null){
            user.lastModify = System.currentTimeMillis();
        }
        if(saveAsync){
            saveSessionAsync();
        }
    }

    public void saveSessionForce(){
        saveSessionAsync();
    }

    @NonNull
    private Session createDefaultSession(){
        return new Session();
    }

    /**
     * Threads.mustNotUi requires a background thread. Nothing is requested when signed out.
     */
    public void refreshSessionFromServerWithBlock(){
        Threads.mustNotUi();
        final int currentId = getSessionUserId();
        try {
            if(currentId > 0) {
                TrustedResponse<TrustedUser> response = ApiManager.getInstance().getApi().getUserMyProfile().blockingGet();
                // Discards the response if the session user changed while the request was
                // blocking.
                if(currentId == getSessionUserId()) {//仍然处于登录状态
                    // Any non-zero code goes through setSession(null). Since a valid session
                    // existed, that also sends a sign-out and clears cookies.
                    if(response.code == 0) {
                        SessionManager.getInstance().setSession(response.data);
                    }else{
                        //失败
                        setSession(null);
                        Log.v(TAG, "sync fail code:", response.code, response.message);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.v(TAG, "sync fail with error");
        }
    }

    public void refreshPhoneBindStatusWithBlock(){
        Threads.mustNotUi();
        final int userId = getSessionUserId();
        try {
            if(userId > 0) {
                TrustedResponse<Boolean> response = ApiManager.getInstance().getApi().isBindPhone(null).blockingGet();
                if(userId == getSessionUserId()){//仍然处于登录状态
                    if(response.code == 0) {
                        // A non-zero code only logs here and leaves the stored flag unchanged,
                        // unlike the profile refresh, which signs out.
                        getInstance().setPhoneBindStatus(response.data);
                    }else{
                        Log.v(TAG, "sync phone status fail with code:", response.code, response.message);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.v(TAG, "sync phone status fail with error");
        }
    }

    public void refreshPhoneBindStatusAsync(boolean ignoreIfAlreadyBind){
        // Returns without queuing when the queue reports more than one waiting task.
        if(mRefreshPhoneBindStatusQueue.getWaitCount() > 1){
            return;
        }
        // When the caller asks, a user already marked as bound skips the network check.
        if(ignoreIfAlreadyBind){
            final TrustedUser user = getSession().user;
            if(user != null && user.hasBindPhone){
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

    @Keep
    public static class Session implements Available, CompareId {

        public TrustedUser user;

        @Override
        public boolean isAvailable() {
            // A session is valid only with a user whose id is positive.
            return user != null && user.id > 0;
        }

        @Override
        public long getCompareId() {
            // Adds the id and lastModify, so the value changes when either changes. For example,
            // id 5 and lastModify 1000 give 1005, and it is 0 with no user.
            long c = 0;
            if(user != null){
                c = user.id;
                c += user.lastModify;
            }
            return c;
        }

        @NonNull
        public Session copy(){
            final Session session = new Session();
            if(user != null){
                session.user = user.copy();
            }
            return session;
        }
    }//class Session

    /**
     * Same lazy-holder pattern as the other managers: the instance is created, and the session
     * restored, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final SessionManager sInstance = new SessionManager();
    }
}
