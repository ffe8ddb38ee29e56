/*
 * Keeps the logged-in user's sync session refreshed in the background, and offers a one-shot fetch
 * for other code. start registers SyncTask with LooperManager once. On each loop, at most once a
 * minute after a successful attempt, the task requests the session for the current user and blocks
 * until the response callback sets a flag. It stores the session in SessionManager only if the
 * same user is still logged in. SyncUserSessionTask makes a single request tied weakly to an
 * Available owner and passes the result to an overridable hook.
 */
package com.milera.community.ui2.data;

import android.os.SystemClock;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.LooperManager;
import com.milera.androidxx.lang.Available;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.ui2.api.GetUserSessionApi;
import com.milera.community.ui2.api.entity.UserSession;
import com.milera.community.v2.data.SessionManager;

public class UserSessionSyncManager
{
    private static final String TAG = "UserSessionSyncManager";

    public static UserSessionSyncManager getInstance(){
        return LazyInstance.get();
    }

    private static final class LazyInstance {
        private static final UserSessionSyncManager mInstance = new UserSessionSyncManager();

        private static UserSessionSyncManager get() {
            return mInstance;
        }
    }

    private SyncTask mSyncTask;
    /**
     * Guards start so that the task is registered only once; nothing in this class clears it.
     */
    private boolean mStart;

    private UserSessionSyncManager(){
        mSyncTask = new SyncTask();
    }

    /**
     * A second call only logs and returns.
     */
    public void start(){
        if(mStart){
            AxxLog.d("UserSessionSyncManager already start");
            return;
        }
        mStart = true;
        AxxLog.d("UserSessionSyncManager start");
        LooperManager.getInstance().add(mSyncTask, 2000L, false);
    }

    /**
     * Acts as its own response listener and Available. The request callback fills mUserSession and
     * sets mEnd, and syncUserSession polls these fields.
     */
    private class SyncTask extends SimpleResponseListener<UserSession> implements LooperManager.LooperTask, Available
    {
        /**
         * One minute between successful syncs.
         */
        private static final long SYNC_INTERVAL = 1 * 60 * 1000L;

        /**
         * Starts at 0, so the first loop always syncs; it moves forward only when syncUserSession
         * returns true.
         */
        private long mLastSyncTime;
        /**
         * Volatile so that values written in onShowEnd are seen by the polling loop in waitForLock
         * and syncUserSession.
         */
        private volatile boolean mEnd;
        private volatile UserSession mUserSession;

        public SyncTask() {
            super(false, false, true);
        }

        /**
         * While logged out, syncUserSession returns false, so the check repeats on every loop
         * until a user logs in. While logged in, a request is made once the interval has passed.
         * Exceptions are printed and the task keeps running.
         */
        @Override
        public boolean onLoop() {
            try
            {
                long timeNow = System.currentTimeMillis();
                if(timeNow - mLastSyncTime > SYNC_INTERVAL)
                {
                    boolean result = syncUserSession();
                    if(result){
                        mLastSyncTime = timeNow;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Returns true whenever a user is logged in, even if the request failed, so a failure
         * still waits a full interval before the next try. The flags are reset first, so a result
         * from an earlier round cannot end this round's wait.
         */
        private boolean syncUserSession() {
            boolean ready = false;
            AxxLog.d("UserSessionSyncManager syncUserSession");
            mEnd = false;
            mUserSession = null;
            SessionManager manager = SessionManager.getInstance();
            boolean login = manager.isLogin();
            if (login) {
                int uid = manager.getUserId();
                GetUserSessionApi apiTask = new GetUserSessionApi();
                apiTask.setUid(uid);
                apiTask.execute(this, this);
                waitForLock(this);
                if (mUserSession != null) {
                    String userSession = mUserSession.userSession;
                    // The user may change during the blocking wait, so the session is stored only
                    // if the current id still equals the one requested.
                    if (SessionManager.getInstance().getUserId() == uid) {
                        AxxLog.d("UserSessionSyncManager sync user session :" + userSession);
                        SessionManager.getInstance().setSyncUserSession(userSession);
                    }
                }
                ready = true;
            }
            return ready;
        }

        /**
         * Polls every 200 ms. Because this task's isAvailable is always true, the loop ends only
         * when onShowEnd sets mEnd, and it blocks the looping thread until then.
         */
        private void waitForLock(Available available) {
            while(available.isAvailable() && !mEnd) {
                SystemClock.sleep(200);
            }
        }

        /**
         * mUserSession is assigned before mEnd, so the waiting loop that sees mEnd true also sees
         * the data. A null or not-ok response leaves mUserSession null.
         */
        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<UserSession> entity, Exception e) {
            if(entity != null && entity.isOk()){
                mUserSession = entity.getData();
            }
            mEnd = true;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * One-shot session fetch tied to a caller-owned Available held through WeakAvailable, so
     * isAvailable follows that owner. Subclasses receive the outcome by overriding
     * onSyncUserSessionEnd.
     */
    public static class SyncUserSessionTask extends SimpleResponseListener<UserSession> implements Available
    {
        private final WeakAvailable mWeakAvailable;

        public SyncUserSessionTask(Available available) {
            super(false, false, true);
            mWeakAvailable = new WeakAvailable(available);
        }

        @Override
        public boolean isAvailable() {
            return mWeakAvailable.isAvailable();
        }

        public void execute(int userId){
            GetUserSessionApi apiTask = new GetUserSessionApi();
            apiTask.setUid(userId);
            apiTask.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<UserSession> simpleResponse, Exception e) {
            // success is true only for a non-null, ok response, and the session is then read from
            // its data; otherwise the session stays null.
            boolean ok = false;
            String session = null;
            if(simpleResponse != null && simpleResponse.isOk()) {
                ok = true;
                session = simpleResponse.getData().userSession;
            }
            onSyncUserSessionEnd(ok, session);
        }

        /**
         * No-op hook; userSession is null whenever success is false.
         */
        protected void onSyncUserSessionEnd(boolean success, String userSession){
        }
    }
}
