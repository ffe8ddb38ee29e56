package mtpay.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the pay layer posts callbacks to.
 */
public final class MainThreadHandler {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }
}
