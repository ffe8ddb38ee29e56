/*
 * Shows a dialog that adds itself to DialogRegistry.INSTANCE once shown and removes itself when
 * dismissed. Each listener passed to the four setters is wrapped in an object that holds it only
 * through a WeakReference, so the dialog never keeps a listener reachable. Once a listener has
 * been garbage-collected, its callback does nothing. Callers therefore have to keep their own
 * strong reference to any listener that must keep firing. Any Throwable raised while dismissing is
 * logged through Logger2 instead of being thrown to the caller.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog3.DialogRegistry;
import app.pug.config.Logger2;

import java.lang.ref.WeakReference;

public class LeakSafeDialog extends Dialog {

    public LeakSafeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            // Removal runs only after super.dismiss returns; if dismiss throws, the dialog stays
            // in the registry and only the log entry is produced.
            super.dismiss();
            DialogRegistry.INSTANCE.removeDialog(this);
        } catch (Throwable e) {
            Logger2.logThrowable("LeakSafeDialog", e);
        }
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // A null listener is still wrapped; its reference then yields null, so cancel events are
        // ignored.
        super.setOnCancelListener(new WeakOnCancelListener(listener));
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new WeakOnDismissListener(listener));
    }

    @Override
    public void setOnKeyListener(@Nullable DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(new WeakOnKeyListener(listener));
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(new WeakOnShowListener(listener));
    }

    @Override
    public void show() {
        super.show();
        // Registration follows super.show, so if show throws, the dialog is never added to the
        // registry.
        DialogRegistry.INSTANCE.addDialog(this);
    }

    public static class WeakOnCancelListener implements DialogInterface.OnCancelListener {
        public final WeakReference<DialogInterface.OnCancelListener> listenerRef;
        public WeakOnCancelListener(DialogInterface.OnCancelListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            // Forwards only while the referent is still reachable; after collection, cancel events
            // are dropped silently.
            if (listenerRef.get() != null) {
                listenerRef.get().onCancel(dialog);
            }
        }
    }

    public static class WeakOnDismissListener implements DialogInterface.OnDismissListener {
        public final WeakReference<DialogInterface.OnDismissListener> listenerRef;
        public WeakOnDismissListener(OnDismissListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (listenerRef.get() != null) {
                listenerRef.get().onDismiss(dialog);
            }
        }

    }

    public static class WeakOnKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<DialogInterface.OnKeyListener> listenerRef;
        public WeakOnKeyListener(DialogInterface.OnKeyListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            DialogInterface.OnKeyListener listener = listenerRef.get();
            // Returns false once the listener is gone, which leaves the key unconsumed so the
            // dialog's default key handling runs.
            return listener != null && listener.onKey(dialog, keyCode, event);
        }
    }

    public static class WeakOnShowListener implements DialogInterface.OnShowListener {
        public final WeakReference<OnShowListener> listenerRef;
        public WeakOnShowListener(OnShowListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onShow(final DialogInterface dialog) {
            if (listenerRef.get() != null) {
                listenerRef.get().onShow(dialog);
            }
        }
    }
}
