/*
 * Defers an action until the user is logged in. action runs the callback at once when the user is
 * logged in; otherwise it replaces any pending request with a new ActionExecutor observing the
 * given owner, then calls onLoginRequired. When that owner next resumes, the executor calls
 * onLoggedIn if the login succeeded. Otherwise it re-checks through a 500 ms delayed message and
 * reports onLoggedIn or onResumeNotLoggedIn. Both outcomes, as well as ON_DESTROY, end in
 * cancelAction, and at most one request is pending at a time.
 */
package com.milera.community.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.community.util.LoginHelper;

import com.blankj.utilcode.util.LogUtils;

import java.lang.ref.WeakReference;

@SuppressLint({"EnumClassName"})
public enum ContinueActionAfterLoginHelper {
    INSTANCE;
    // The single pending request, or null when there is none. Each not-logged-in call to action
    // replaces it, and cancelAction clears it.
    private ActionExecutor mActionExecutor;

    private void cancelAction() {
        ActionExecutor mActionExecutor = this.mActionExecutor;
        if (mActionExecutor != null) {
            mActionExecutor.log("cancleAction");
            // Detaches the observer so the owner stops holding the executor, and drops its
            // pending handler messages.
            mActionExecutor.owner.getLifecycle().removeObserver(mActionExecutor);
            mActionExecutor.handler.removeCallbacksAndMessages(null);
            this.mActionExecutor = null;
        }
    }

    @MainThread
    public static ContinueActionAfterLoginHelper getInstance() {
        return INSTANCE;
    }

    @MainThread
    public void action(@NonNull LifecycleOwner lifecycleOwner, @NonNull ActionCallback actionCallback) {
        action(lifecycleOwner, "", actionCallback);
    }

    @MainThread
    public void action(@NonNull LifecycleOwner lifecycleOwner, @NonNull String tag, @NonNull ActionCallback actionCallback) {
        if (LoginHelper.isLoggedIn()) {
            actionCallback.onLoggedIn();
            return;
        }
        // Cancelling first drops the earlier request's observer and messages, so its callback can
        // no longer fire once a new request takes over.
        cancelAction();
        this.mActionExecutor = new ActionExecutor(lifecycleOwner, actionCallback, tag);
        actionCallback.onLoginRequired();
    }

    public static abstract class ActionCallback {
        public abstract void onLoggedIn();

        public abstract void onLoginRequired();

        /**
         * Default no-op, called only from the delayed re-check when the owner is resumed but the
         * user is still not logged in.
         */
        public void onResumeNotLoggedIn() {
        }
    }

    public static class ExecutorHandler extends Handler {
        public final WeakReference<ActionExecutor> executorRef;

        public ExecutorHandler(ActionExecutor actionExecutor) {
            // Holding the executor weakly means a queued message does not keep it, or through it
            // the owner and callback, alive. A cleared reference turns the message into a no-op.
            this.executorRef = new WeakReference<>(actionExecutor);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            ActionExecutor actionExecutor = this.executorRef.get();
            if (actionExecutor == null) {
                return;
            }
            // If the owner has left RESUMED by the time the message runs, nothing happens and the
            // executor stays registered, so the next ON_RESUME tries again.
            if (actionExecutor.owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (LoginHelper.isLoggedIn()) {
                    actionExecutor.callback.onLoggedIn();
                } else {
                    actionExecutor.callback.onResumeNotLoggedIn();
                }
                ContinueActionAfterLoginHelper.getInstance().cancelAction();
            }
        }
    }

    @SuppressLint({"RestrictedApi"})
    public static class ActionExecutor implements LifecycleEventObserver {
        public final ActionCallback callback;
        public final ExecutorHandler handler = new ExecutorHandler(this);
        public final LifecycleOwner owner;
        public final String tag;

        public ActionExecutor(LifecycleOwner lifecycleOwner, ActionCallback actionCallback, String tag) {
            this.callback = actionCallback;
            this.tag = tag;
            this.owner = lifecycleOwner;
            // Registering here ties the executor to the owner's lifecycle from construction; the
            // removeObserver in cancelAction undoes it.
            lifecycleOwner.getLifecycle().addObserver(this);
        }

        public final void log(String message) {
            LogUtils.dTag("ContinueActionAfterLoginHelper", "【ActionExecutor】【" + this.tag + "】" + message);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
            ContinueActionAfterLoginHelper instance = ContinueActionAfterLoginHelper.getInstance();
            int ordinal = event.ordinal();
            // ordinal 2 is ON_RESUME, 5 is ON_DESTROY
            if (ordinal == 2) {
                if (LoginHelper.isLoggedIn()) {
                    this.callback.onLoggedIn();
                    instance.cancelAction();
                    log("onStateChanged onResume 已登录，继续之前操作，并取消之后的操作");
                    return;
                }
                log("onStateChanged onResume 未登录，取消操作");
                this.handler.sendMessageDelayed(Message.obtain(), 500L);
                return;
            }
            if (ordinal != 5) {
                return;
            }
            log("onStateChanged onDestroy 界面销毁，取消操作");
            instance.cancelAction();
            // This also clears this executor's own handler, because cancelAction only touches
            // whichever executor INSTANCE currently holds.
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
