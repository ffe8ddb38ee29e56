/*
 * Shows short toast messages pinned near the top of the screen. Every public entry point funnels
 * into showToast, which skips empty text and makes sure the shared vertical offset has been
 * computed. On Android R and later it builds a platform Toast from AppConfig.application and keeps
 * it in the static toast field. Earlier versions go through the utility library's default toast
 * maker instead. The pre-only variant adds a prefix and shows only when AppMode.defaultMode is 1.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.config.AppConfig;
import app.net.url.AppMode;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ToastUtil {
    /**
     * Holds the toast from the latest call on Android R and later, replaced on each call.
     */
    public static Toast toast;

    public static final void showPreOnlyToast(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (AppMode.defaultMode == 1) {
            showToast(Intrinsics.stringPlus("【该toast只在pre环境弹出】", msg));
        }
    }

    public static final void show(String msg) {
        showToast(msg);
    }

    /**
     * On R and later a new Toast is created on every call, and cancel runs before show. An
     * application that is still null ends in an uninitialized-property exception.
     */
    @SuppressLint({"ShowToast"})
    public static final void showToast(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        updateOffset();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (!TextUtils.isEmpty(msg)) {
                updateOffset();
                Application application = AppConfig.application;
                if (application != null) {
                    toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
                    Toast toast3 = toast;
                    if (toast3 != null) {
                        // With a 2400 px screen, offsetY is 720, so the toast
                        // sits 720 px below the top.
                        toast3.setGravity(Gravity.TOP, 0, offsetY);
                    }
                    Toast toast4 = toast;
                    if (toast4 != null) {
                        toast4.cancel();
                        toast4.setDuration(Toast.LENGTH_SHORT);
                        toast4.setText(msg);
                        toast4.show();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("application");
                    throw null;
                }
            }
        } else {
            // Below R the gravity goes on the library's shared maker, so it also applies to other
            // toasts shown through that maker.
            ToastUtils.getDefaultMaker().setGravity(Gravity.TOP, 0, offsetY);
            ToastUtils.showShort(msg, new Object[0]);
        }
    }

    /**
     * Distance in pixels from the top edge; 0 means it has not been computed yet.
     */
    public static int offsetY;

    /**
     * Computes the offset once and caches it. For a 1920 px screen it is 576. A screen height of 0
     * leaves it at 0, so the next call computes it again.
     */
    public static final void updateOffset() {
        if (offsetY > 0) {
            return;
        }
        offsetY = (int) (ScreenUtils.getScreenHeight() * 0.3f);
    }

    public static final void showDebugToast(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (Intrinsics.areEqual("release", "debug")) {
            showToast(Intrinsics.stringPlus("【该toast只在Debug弹出】", msg));
        }
    }
}
