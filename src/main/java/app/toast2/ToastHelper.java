package app.toast2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.base2.BaseApplication;

/**
 * Short messages for the user. Every call may come from any thread: the toast is shown on the
 * main thread with the application context. The boolean first argument of the three-argument
 * forms says whether the message replaces a toast that is still showing.
 */
public final class ToastHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        showOnMain(false, text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showResource(resId);
    }

    public static void show(boolean replace, CharSequence text, int duration) {
        showOnMain(replace, text, duration);
    }

    public static void showToast(boolean replace, CharSequence text, int duration) {
        showOnMain(replace, text, duration);
    }

    public static void showResource(int resId) {
        Context context = BaseApplication.sApplication;
        if (context == null) {
            return;
        }
        showOnMain(false, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** Shows text with the given context; a null context or empty text shows nothing. */
    public static void showSafe(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(() -> makeAndShow(context.getApplicationContext(), false, text, Toast.LENGTH_SHORT));
    }

    public static void showOnMain(boolean replace, CharSequence text, int duration) {
        Application app = BaseApplication.sApplication;
        if (app == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(() -> makeAndShow(app, replace, text, duration));
    }

    private static void makeAndShow(Context context, boolean replace, CharSequence text, int duration) {
        if (replace && current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
