/*
 * Guards a platform Dialog against an unusable host. show, dismiss and cancel do nothing when the
 * host activity is finishing or destroyed, and show also refuses to run off the main thread. A
 * shown dialog observes the activity lifecycle, so ON_DESTROY closes it. It is added to
 * DialogRegistry on show and removed on dismiss. The context must be an Activity: any other
 * context fails the cast, the error is logged, and the dialog never shows.
 */
package com.im.imui.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.dialog3.DialogRegistry;
import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

public class SecureDialog extends Dialog implements LifecycleObserver {

    public Context context;

    public SecureDialog(Context context, int themeResId) {
        super(context, themeResId);
        Intrinsics.checkNotNullParameter(context,"context");
        this.context = context;
    }

    /**
     * The platform cancel ends by calling dismiss(), which dispatches to the override below, so a
     * cancel also removes the dialog from DialogRegistry.
     */
    @Override
    public void cancel() {
        try {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (isShowing()) {
                super.cancel();
            }
            if(activity instanceof AppCompatActivity) {
                ((AppCompatActivity)activity).getLifecycle().removeObserver(this);
            }
        } catch (Throwable t) {
            Logger2.f("CommonSecureDialog", t);
        }
    }

    @Override
    public void dismiss() {
        try {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (isShowing()) {
                super.dismiss();
            }
            if(activity instanceof AppCompatActivity) {
                ((AppCompatActivity)activity).getLifecycle().removeObserver(this);
            }
            DialogRegistry.INSTANCE.removeDialog(this);
        } catch (Throwable t) {
            Logger2.f("CommonSecureDialog", t);
        }
    }

    /**
     * The activity is already finishing here, so the dismiss() override would return early.
     * super.dismiss() is called directly so the window still closes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
            Activity activity = (Activity) context;
            if(activity instanceof AppCompatActivity) {
                ((AppCompatActivity)activity).getLifecycle().removeObserver(this);
            }
        } catch (Throwable t) {
            Logger2.f("CommonSecureDialog", t);
        }
    }

    @Override
    public void show() {
        try {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Logger2.n("CommonSecureDialog", "show is invalid, activity is abnormal");
                return;
            }
            // myLooper is null on a thread without a looper; that case and any non-main looper are
            // both rejected.
            if (Looper.myLooper() == null || !Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Logger2.n("CommonSecureDialog", "show is invalid, no in UI thread");
                return;
            }
            // Only an AppCompatActivity exposes the lifecycle used here; other activities get no
            // automatic close on destroy.
            if(activity instanceof AppCompatActivity) {
                ((AppCompatActivity)activity).getLifecycle().addObserver(this);
            }
            super.show();
            // Registration follows super.show(), so a show that throws is logged and not
            // registered.
            DialogRegistry.INSTANCE.addDialog(this);
        } catch (Throwable t) {
            Logger2.f("CommonSecureDialog", t);
        }
    }
}
