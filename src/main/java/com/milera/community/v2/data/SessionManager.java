/*
 * Keeps the signed-in user's session as a process-wide singleton and persists it as JSON in
 * settings under a single key. The constructor loads the stored session and, only if no valid one
 * was found, migrates from the other SessionManager in com.milera.community.data. setSession
 * replaces the session and clears it first when the user id changes. reset, which logout and
 * checkUserSession use, sends a logout request for a valid session, notifies the push manager,
 * deletes message counts and clears cookies. getUserId, isLogin and getSession treat an invalid
 * session as if there were none.
 */
package com.milera.community.v2.data;

import androidx.annotation.CheckResult;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.StorageManager;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.Threads;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.CookiesHelper;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.LogoutApi;
import com.milera.community.api.entity.User;
import com.milera.community.data.CountMessageManager;
import com.milera.community.data.ZcoolPushManager;
import com.milera.community.database.DatabaseManager;

import java.lang.reflect.Type;

public class SessionManager {
    private static final int SESSION_VERSION = 1;

    private static final String TAG = "SessionManager";

    private static final String KEY_SESSION = "zcool_login_session";

    public static SessionManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the manager is
     * built lazily.
     */
    private static final class LazyInstance {
        private static final SessionManager mInstance = new SessionManager();
        private static SessionManager get() {
            return mInstance;
        }
    }

    /**
     * Null means logged out; it may briefly hold an invalid session, which readers filter through
     * isValid.
     */
    private Session mSession;

    private SessionManager() {
        Threads.mustMajorProcess();

        // Loading must come first: migration runs only when nothing valid was loaded, so a stored
        // session is never overwritten by old data.
        loadSession();

        if (mSession == null) {
            // 如果旧版有登录信息的话, 那么直接使用旧版的登录信息
            syncFromOldSession();
        }
    }

    /**
     * Parse errors are caught and leave mSession null. A session failing isValid is dropped, so
     * changing SESSION_VERSION discards every stored session.
     */
    private void loadSession() {
        String sessionJson = StorageManager.getInstance().getSettings(KEY_SESSION);
        if (!TextUtils.isEmpty(sessionJson)) {
            try {
                Gson gson = new Gson();
                Type clazz = new TypeToken<Session>() {}.getType();
                Session session = gson.fromJson(sessionJson, clazz);
                if (session != null && session.isValid()) {
                    mSession = session;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no valid session it stores null under the key, so a logout or an invalid session erases
     * the saved JSON.
     */
    private void saveSession() {
        if (mSession != null && mSession.isValid()) {
            try {
                Gson gson = new Gson();
                Type clazz = new TypeToken<Session>() {}.getType();
                String sessionJson = gson.toJson(mSession, clazz);
                StorageManager.getInstance().setSettings(KEY_SESSION, sessionJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StorageManager.getInstance().setSettings(KEY_SESSION, null);
        }
    }

    /**
     * Returns -1 when logged out; isLogin depends on real ids being positive.
     */
    public int getUserId() {
        return (mSession != null && mSession.isValid()) ? mSession.user.id : -1;
    }

    /**
     * Does nothing when there is no session, and writes to storage only when the value actually
     * changes.
     */
    public void setSyncUserSession(String syncUserSession) {
        if (mSession != null) {
            if (!Objects.equals(mSession.syncUserSession, syncUserSession)) {
                mSession.syncUserSession = syncUserSession;
                saveSession();
            }
        }
    }

    /**
     * Logs out when a sync token is set and differs from userSession. For example, userSession "a"
     * with syncUserSession "b" calls reset(true), while an empty sync token keeps the session.
     */
    public void checkUserSession() {
        AxxLog.d("SessionManager checkUserSession");

        if (mSession != null
                && !TextUtils.isEmpty(mSession.syncUserSession)
                && !mSession.syncUserSession.equals(mSession.userSession)) {
            reset(true);
        }
    }

    public void setSession(User user, String userSession, String syncUserSession) {
        setSession(user, userSession, syncUserSession, true);
    }

    /**
     * With a different user id, reset runs first so the previous user gets a logout request. With
     * the flag set, push is then notified a second time below. The same user keeps no old state: a
     * fresh Session with a new loginTime replaces it.
     */
    private void setSession(User user, String userSession, String syncUserSession, boolean onLoginSessionChanged) {
        if (user == null || user.id <= 0) {
            reset(onLoginSessionChanged);
        } else {
            if (mSession != null && mSession.isValid()) {
                if (mSession.user.id != user.id) {
                    reset(onLoginSessionChanged);
                }
            }

            Session newSession = new Session();
            newSession.loginTime = System.currentTimeMillis();
            newSession.userSession = userSession;
            newSession.syncUserSession = syncUserSession;
            newSession.user = user;

            mSession = newSession;
            saveSession();

            if (onLoginSessionChanged) {
                ZcoolPushManager.getInstance().onLoginSessionChanged();
            }
        }
    }

    public void logout() {
        reset(true);
    }

    /**
     * The logout request is sent only for a valid session. Count deletion and cookie clearing run
     * even when mSession is already null.
     */
    private void reset(boolean onLoginSessionChanged) {
        if (mSession != null) {
            if (mSession.isValid()) {
                notifyLogout(mSession.user.id);
            }
            mSession = null;
            saveSession();
        }

        if (onLoginSessionChanged) {
            ZcoolPushManager.getInstance().onLoginSessionChanged();
        }

        CountMessageManager.getInstance().delete();

        CookiesHelper.clearCookies();
    }

    /**
     * Each notifyLogout call replaces this with a new task.
     */
    private LogoutTask mLogoutTask;

    private static class LogoutTask extends SimpleResponseListener<String> implements Available {
        private static final String TAG = "SessionManager LogoutTask";

        public LogoutTask() {
            super(true, false, true);
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        private int userId;
        /**
         * userId is kept only for the log lines in the callbacks.
         */
        public void logout(int userId) {
            this.userId = userId;
            LogoutApi api = new LogoutApi();
            api.setTargetUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> result) {
            AxxLog.d(TAG + " onShowStart userId:" + userId);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> result, Exception exception) {
            AxxLog.d(TAG + " onShowEnd userId:" + userId + ", entity:" + result);
        }
    }

    private void notifyLogout(int userId) {
        mLogoutTask = new LogoutTask();
        mLogoutTask.logout(userId);
    }

    /**
     * Both tokens get the old app token, so checkUserSession sees them as equal and keeps the
     * migrated session. Passing false skips the push notification. signOut runs whenever userId >
     * 0, even if the database has no row for that user.
     */
    private void syncFromOldSession() {
        int userId = com.milera.community.data.SessionManager.getInstance().getSessionUserId();
        if (userId > 0) {
            User user = DatabaseManager.getInstance().tablesUser.findById(userId);
            if (user != null && user.id > 0) {
                setSession(
                        user,
                        com.milera.community.data.SessionManager.getInstance().getSessionAppToken(),
                        com.milera.community.data.SessionManager.getInstance().getSessionAppToken(),
                        false
                );
            }

            com.milera.community.data.SessionManager.getInstance().signOut();
        }
    }

    public boolean isLogin() {
        return getUserId() > 0;
    }

    /**
     * Only refreshes the stored user when the ids match; a user with any other id is ignored.
     */
    public void syncUserInfo(User user) {
        if (user != null) {
            if (mSession != null && mSession.isValid() && mSession.user.id == user.id) {
                mSession.user = user;
                saveSession();
            }
        }
    }

    /**
     * Returns the live object, not a copy; changes made through it are saved only when a later
     * call here saves the session.
     */
    @CheckResult
    public Session getSession() {
        return (mSession != null && mSession.isValid()) ? mSession : null;
    }

    public class Session {
        public int version = SESSION_VERSION;
        public long loginTime;
        public String userSession;
        public String syncUserSession;
        public User user;

        /**
         * A session counts only with the current version, a positive loginTime and a user with a
         * positive id.
         */
        private boolean isValid() {
            return version == SESSION_VERSION
                    && loginTime > 0
                    && user != null
                    && user.id > 0;
        }
    }
}
