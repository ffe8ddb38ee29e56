package lib.base.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.base2.BaseApplication;

/** Resource values the preview and crop screens read: the status bar height and colours. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The height of the system status bar in pixels, 0 where the system declares none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A colour of the app's resources. */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.sApplication, colorRes);
    }
}
