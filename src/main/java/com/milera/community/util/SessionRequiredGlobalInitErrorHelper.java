/*
 * Replaces an InitErrorHelper's error content with a login-required view when a page failed for
 * lack of a session. There are two entry points: one applies when SessionManager reports no
 * session, the other when ForceLogoutInterceptor treats the error code as session-required. Each
 * returns whether it installed the view. The installed creator inflates the layout, hooks the
 * overlay's reload to the helper's retry, and hands the overlay to a SimpleSyncNotify. Callers
 * later use that SimpleSyncNotify to ask the overlay to sync.
 */
package com.milera.community.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.app.InitErrorHelper;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.manager.SessionManager;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.util.ViewUtil;

import java.lang.ref.WeakReference;

public class SessionRequiredGlobalInitErrorHelper {

    private SessionRequiredGlobalInitErrorHelper() {
    }

    public static boolean setCustomInitError(
            InitErrorHelper initErrorHelper,
            SimpleSyncNotify simpleSyncNotify
    ) {
        // Passing 0 as contentView selects the default layout.
        return setCustomInitError(
                initErrorHelper,
                simpleSyncNotify,
                0
        );
    }

    public static boolean setCustomInitError(
            InitErrorHelper initErrorHelper,
            SimpleSyncNotify simpleSyncNotify,
            int contentView
    ) {
        // When a session exists, the helper is left unchanged and false is returned.
        boolean hasSession = SessionManager.getInstance().hasSession();
        if (hasSession) {
            return false;
        }
        setCustomInitErrorInternal(
                initErrorHelper,
                simpleSyncNotify,
                contentView
        );
        return true;
    }

    public static boolean setCustomInitError(
            InitErrorHelper initErrorHelper,
            int errorCode,
            String errMsg,
            SimpleSyncNotify simpleSyncNotify
    ) {
        return setCustomInitError(
                initErrorHelper,
                errorCode,
                errMsg,
                simpleSyncNotify,
                0
        );
    }

    public static boolean setCustomInitError(
            InitErrorHelper initErrorHelper,
            int errorCode,
            String errMsg,
            SimpleSyncNotify simpleSyncNotify,
            int contentView
    ) {
        // The decision rests on the error code alone.
        boolean requiredSessionApi = ForceLogoutInterceptor.isSessionRequiredApiCode(
                errorCode
        );
        if (!requiredSessionApi) {
            return false;
        }
        setCustomInitErrorInternal(
                initErrorHelper,
                simpleSyncNotify,
                contentView
        );
        return true;
    }

    private static void setCustomInitErrorInternal(
            final InitErrorHelper initErrorHelper,
            final SimpleSyncNotify simpleSyncNotify,
            final int contentView
    ) {
        // Inflation is deferred to this creator callback, so the overlay exists only once the
        // helper asks for the view. notifySync does nothing before that.
        initErrorHelper.setCustomContentViewCreator(new InitErrorHelper.CustomContentViewCreator() {
            @Override
            public View createContentView(
                    @NonNull Activity activity,
                    @NonNull LayoutInflater inflater,
                    @NonNull ViewGroup root
            ) {
                // A positive contentView is used as the layout id; 0 or a negative value falls
                // back to the default layout. attachToRoot is false, so root only supplies layout
                // params and the returned view is not yet attached.
                View contentView_ = inflater.inflate(
                        contentView > 0
                                ? contentView
                                : R.layout.zcool_common_session_required_global_view,
                        root,
                        false
                );
                // Whichever layout is used needs a view with id session_required_overlay, because
                // the result is used without a null check.
                SessionRequiredOverlay sessionRequiredOverlay = ViewUtil.findViewById(
                        contentView_,
                        R.id.session_required_overlay
                );
                sessionRequiredOverlay.setReloadListener(new SessionRequiredOverlay.ReloadListener() {
                    @Override
                    public void onReloadRequired() {
                        // A reload request from the overlay reruns the failed init through the
                        // helper's retry.
                        initErrorHelper.invokeRetry();
                    }
                });
                // The overlay is registered before onViewCreated, so an override can already call
                // notifySync.
                simpleSyncNotify.setSessionRequiredOverlay(sessionRequiredOverlay);
                simpleSyncNotify.onViewCreated(contentView_);
                return contentView_;
            }
        });
    }

    /**
     * Links a page to its overlay. It holds only a weak reference, so it does not keep a discarded
     * view alive. Subclasses override onViewCreated to receive the inflated view.
     */
    public static class SimpleSyncNotify {

        private WeakReference<SessionRequiredOverlay> mSessionRequiredOverlayRef;

        public void setSessionRequiredOverlay(
                SessionRequiredOverlay sessionRequiredOverlay
        ) {
            mSessionRequiredOverlayRef = new WeakReference<>(sessionRequiredOverlay);
        }

        /**
         * Does nothing when no overlay has been set yet or it has been collected.
         */
        public void notifySync() {
            if (mSessionRequiredOverlayRef != null) {
                SessionRequiredOverlay sessionRequiredOverlay = mSessionRequiredOverlayRef.get();
                if (sessionRequiredOverlay != null) {
                    sessionRequiredOverlay.sync();
                }
            }
        }

        protected void onViewCreated(View view) {
        }
    }

}
