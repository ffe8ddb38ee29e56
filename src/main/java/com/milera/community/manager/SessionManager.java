/*
 * Gives callers the logged-in session held by a bound session service, fetched by name from
 * ServiceManager on every call. Reads fall back on failure to values that mean no session: id -1,
 * a null token, false flags, a last-modify time of -1, or an empty Session. Writes forward their
 * value and only print failures. PushManager reads getSessionUserId from here to decide between
 * binding and unbinding its push account.
 */
package com.milera.community.manager;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.entity.Session;
import com.milera.community.service.ISessionService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import timber.log.Timber;

public class SessionManager {

    private static final Singleton<SessionManager> sInstance = new Singleton<SessionManager>() {
        @Override
        protected SessionManager create() {
            return new SessionManager();
        }
    };

    public static SessionManager getInstance() {
        return sInstance.get();
    }

    private SessionManager() {
        Timber.v("init");
    }

    /**
     * Returns -1 on failure. hasSession and PushManager treat any id that is not above 0 as logged
     * out.
     */
    public int getSessionUserId() {
        try {
            return getService().getSessionUid();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null on failure, which hasSession counts as having no token.
     */
    public String getSessionAppToken() {
        try {
            return getService().getSessionToken();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setTmpSessionToken(String token) {
        try {
            getService().setTmpSessionToken(token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 on failure, so callers comparing timestamps should expect a negative value.
     */
    public long getBuyAudioLastModify() {
        try {
            return getService().getBuyAudioLastModify();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void refreshBuyAudioLastModify(boolean notifyModify) {
        try {
            getService().refreshBuyAudioLastModify(notifyModify);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is passed through unchanged. Adding it and refreshing both happen inside the
     * service in a single call.
     */
    public void appendFollowCountAndRefresh(int count) {
        try {
            getService().appendFollowCountAndRefresh(count);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void appendObjectCountAndRefresh(int count) {
        try {
            getService().appendObjectCountAndRefresh(count);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public Session getSession() {
        Session session = null;
        try {
            session = getService().getSession();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Never returns null. A null reply or a failed call gives a freshly built Session instead.
        return session == null ? new Session() : session;
    }

    /**
     * Needs both an id above 0 and a non-empty token, read through two separate service calls. An
     * id of 7 with a token of "" or null gives false. Each helper catches its own failures and
     * returns -1 or null, which also gives false.
     */
    public boolean hasSession() {
        try {
            return getSessionUserId() > 0 && !TextUtils.isEmpty(getSessionAppToken());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setSession(@Nullable TrustedUser user) {
        try {
            // Session.valueOf converts the user, which may be null, into the value that is sent to
            // the service.
            getService().setSession(Session.valueOf(user));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setPhoneBindStatus(boolean bindStatus) {
        try {
            getService().setPhoneBindStatus(bindStatus);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, so the phone counts as unbound whenever the service cannot be
     * reached.
     */
    public boolean hasBindPhone() {
        try {
            return getService().hasBindPhone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refreshSessionLastModify(TrustedUser user, boolean notifyModify) {
        try {
            // The new session is stored before the refresh, so the refresh runs against this user.
            // If storing it throws, the refresh is skipped.
            getService().setSession(Session.valueOf(user));
            getService().refreshSessionLastModify(notifyModify);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void refreshSessionLastModify(boolean notifyModify) {
        try {
            getService().refreshSessionLastModify(notifyModify);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveSessionForce() {
        try {
            getService().saveSessionForce();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread until the service call returns. Failures are only printed.
     */
    public void refreshSessionFromServerWithBlock() {
        try {
            getService().refreshSessionFromServerWithBlock();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void refreshPhoneBindStatusWithBlock() {
        try {
            getService().refreshPhoneBindStatusWithBlock();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag to the service unchanged. Any failure is printed and not reported to the
     * caller.
     */
    public void refreshPhoneBindStatusAsync(boolean notifyModify) {
        try {
            getService().refreshPhoneBindStatusAsync(notifyModify);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ISessionService getService() throws RemoteException {
        return ISessionService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_session"));
    }

}
