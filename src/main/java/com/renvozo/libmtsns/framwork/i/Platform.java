/*
 * Base for a social platform session tied to one activity through a weak reference. Share requests
 * enter through doAction, which checks the activity and the login state. It then either authorizes
 * first or goes straight to doActionOnAuthorized. The callback helpers post listener calls onto
 * the UI thread and prefer a per-request listener over the platform listener where one is given.
 * Platform config is looked up lazily and cached for the life of the object. Subclasses supply
 * authorization, cancel, release and result-code mapping.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.SdkUtilsKt;
import app.share.ShareResultMessage;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.lang.ref.WeakReference;

public abstract class Platform {
    /**
     * Action ids passed to listeners; ACTION_LOGIN is the default action of LoginParams and the
     * action reported when login is required but autoLogin is off.
     */
    public static final int ACTION_ALL = 0x00010000;
    public static final int ACTION_LOGIN = 0x00010001;
    public static final int ACTION_LOGOUT = 0x00010002;

    /**
     * Sentinel meaning plain startActivity; a caller passing -101 to goActivityForResult also gets
     * startActivity rather than a result request.
     */
    private static final int INVALID_REQUEST_CODE = -101;

    private PlatformActionListener mPlatformActionListener;
    /**
     * Held weakly so the platform does not keep the activity alive; getContext returns it even
     * while finishing, whereas getActivity filters that out.
     */
    private WeakReference<Activity> mContext;
    /**
     * Shared cache for both getPlatformConfig overloads; whichever runs first fixes the value for
     * all later calls.
     */
    private PlatformConfig mConfig;

    public Platform(Activity activity) {
        updateContext(activity);
    }

    //region Main interface

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntentResult(Intent intent) {

    }
    /**
     * Checks whether the bound activity is still usable.
     * @return true if the activity exists and is not finishing
     */
    public boolean isContextEffect() {
        if (getActivity() != null) {
            return true;
        } else {
            SNSLog.error("Platform context error.Please check context availability");
            return false;
        }
    }

    /**
     * Unlike getActivity, this still returns an activity that is finishing; it is null only once
     * the reference is cleared or was never set.
     */
    public Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    /**
     * The activity is held through a <b>WeakReference</b>, so it should not be stored elsewhere.
     * @return the activity the platform was built with, or null if it is gone or finishing
     */
    @Nullable
    public Activity getActivity() {
        if (mContext != null) {
            Activity activity = mContext.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void updateContext(Activity activity) {
        // Replaces the reference outright, so callbacks posted after this call use the new
        // activity.
        mContext = new WeakReference<>(activity);
    }

    /**
     * 获取权限时候的回调处理
     *
     * @param isGranted 是否允许需要的权限
     */
    public void setIsPermissionGranted(boolean isGranted) {
    }

    /**
     * get codes which need to filter the unnecessary result
     * @return filter codes
     */
    public int[] getFilterRequestCodes() {
        return null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public PlatformConfig getPlatformConfig(Class configClass) {
        if (mConfig == null) {
            // The configClass argument matters only on the first lookup; later calls return the
            // cached config even for a different class.
            mConfig = SdkUtilsKt.findPlatformConfig(getContext(), configClass);
        }
        return mConfig;
    }

    public PlatformConfig getPlatformConfig() {
        if (mConfig == null) {
            // Looks up the config by the runtime class of the concrete platform.
            mConfig = SdkUtilsKt.findPlatformConfig(getContext(), this.getClass());
        }
        return mConfig;
    }

    public void logout() {
        release();
    }

    public abstract void cancel(int action);

    public abstract void release();

    /**
     * Maps a platform result code to its result message.
     * @param code result code
     * @return the message for the code
     */
    public abstract ShareResultMessage getErrorInfoByCode(int code);
    //endregion

    //region Authentication

    public abstract void realAuthorize(OnAuthorizeListener listener);

    public void realAuthorize(LoginParams params, OnAuthorizeListener listener) {
    }

    public void authorize(LoginParams params) {
        // The two-argument realAuthorize does nothing by default, so this has an effect only if a
        // subclass overrides it.
        realAuthorize(params, null);
    }

    public void authorize() {
        // Passes a null listener, so nothing is chained after authorization completes.
        realAuthorize(null);
    }

    public abstract boolean isAuthorized();

    //endregion

    //region Share

    public abstract void doActionOnAuthorized(@NonNull ShareParams params);

    public void doAction(ShareParams params) {
        // Null params or an unusable activity ends the request with only a log line; no listener
        // is notified.
        if (params == null || !isContextEffect()) {
            SNSLog.error("Input params is null,Please check params availability!");
            return;
        }
        // If login is needed and the platform is not authorized, autoLogin either authorizes and
        // then continues, or reports -1003 under ACTION_LOGIN.
        if (params.isNeedLogin && !isAuthorized()) {
            if (params.autoLogin) {
                realAuthorize(new OnAuthorizeListener() {
                    @Override
                    public void onComplete() {
                        // The activity is checked again because it may have finished while
                        // authorization was running.
                        if (!isContextEffect()) {
                            return;
                        }
                        doActionOnAuthorized(params);
                    }
                });
            } else {
                // Only the platform-wide listener receives this -1003 report; the params' own
                // listener is not consulted here.
                final PlatformActionListener listener = mPlatformActionListener;
                final Activity activity = getActivity();
                if (listener != null && activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatus(Platform.this, ACTION_LOGIN, ShareResultMessage.fromErrorCode(activity, -1003));
                        }
                    });
                }
            }
        } else {
            // Reached when login is not required or the platform is already authorized.
            doActionOnAuthorized(params);
        }
    }

    public void callbackCancelOnUI(final int action) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so a
                // listener set in between receives the call.
                if (mPlatformActionListener != null) {
                    mPlatformActionListener.onCancel(Platform.this, action);
                }
            }
        });
    }

    public void callbackCancelOnUI(final int action, final PlatformActionListener listener) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The per-call listener wins; if it is null the platform listener is used; if both
                // are null nothing is delivered.
                PlatformActionListener lis = listener;
                if (lis == null) {
                    if (mPlatformActionListener == null) {
                        return;
                    }
                    lis = mPlatformActionListener;
                }
                lis.onCancel(Platform.this, action);
            }
        });
    }

    //progress notify callback
    public void callbackProgressOnUI(final int progress, final int custom) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatformActionListener != null) {
                    // The custom value arrives in the listener's max parameter.
                    mPlatformActionListener.onActionProgress(Platform.this, progress, custom);
                }
            }
        });
    }

    public void callbackProgressOnUI(final int progress, final int custom, final PlatformActionListener listener) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener lis = listener;
                if (lis == null) {
                    if (mPlatformActionListener == null) {
                        return;
                    }
                    lis = mPlatformActionListener;
                }
                lis.onActionProgress(Platform.this, progress, custom);
            }
        });
    }

    //status notify callback
    public void callbackStatusOnUI(final int action, final ShareResultMessage msg, final Object... customCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            // Without a live, non-finishing activity the status is dropped silently, since there
            // is no UI thread to post to.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatformActionListener != null) {
                    mPlatformActionListener.onStatus(Platform.this, action, msg, customCallback);
                }
            }
        });
    }

    /**
     * When the third argument is typed PlatformActionListener, as in AbsPlatform's calls, Java
     * picks this overload over the varargs one, so a null per-request listener still falls back to
     * the platform listener.
     */
    public void callbackStatusOnUI(final int action, final ShareResultMessage msg, final PlatformActionListener listener, final Object... customCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatus(Platform.this, action, msg, customCallback);
                } else {
                    if (mPlatformActionListener != null) {
                        mPlatformActionListener.onStatus(Platform.this, action, msg, customCallback);
                    }
                }
            }
        });
    }
    //endregion

    //region Startup
    public void goActivity(Intent intent) {
        realGoActivity(intent, INVALID_REQUEST_CODE);
    }

    public void goActivityForResult(Intent intent, int requestCode) {
        realGoActivity(intent, requestCode);
    }

    /**
     * goActivity also requires authorization; an unauthorized platform authorizes first and
     * launches from the listener afterwards.
     */
    private void realGoActivity(final Intent intent, final int requestCode) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isAuthorized()) {
            if (requestCode != INVALID_REQUEST_CODE) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

        } else {
            realAuthorize(new OnAuthorizeListener() {
                @Override
                public void onComplete() {
                    // The activity captured before authorization is reused, so it is checked again
                    // once authorization completes.
                    if (!isContextEffect()) {
                        return;
                    }
                    if (requestCode != INVALID_REQUEST_CODE) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
    //endregion

    public interface OnAuthorizeListener {
        void onComplete();
    }

    public static abstract class LoginParams {
        public int getAction() {
            return ACTION_LOGIN;
        }
    }

    public static abstract class ShareParams {
        public String text;
        public String imagePath;
        /**
         * With these defaults an unauthorized platform does not share: under AbsPlatform, whose
         * isAuthorized returns false, the caller gets only the -1003 login status unless
         * isNeedLogin is cleared.
         */
        public boolean isNeedLogin = true;
        public boolean autoLogin = false;
        /**
         * Per-request listener, used ahead of the platform listener by the overloads that accept
         * one.
         */
        public PlatformActionListener lPlatformActionListener = null;

        public abstract int getAction();
    }
}
