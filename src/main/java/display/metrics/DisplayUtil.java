package display.metrics;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.base2.BaseApplication;

/** Screen size and dp conversion, from the application's (else the system's) display metrics. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = BaseApplication.sApplication;
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPxWithContext(null, dp);
    }

    /** The longer side of the screen in pixels, whatever the orientation. */
    public static int getScreenLongSide() {
        DisplayMetrics m = metrics(null);
        return Math.max(m.widthPixels, m.heightPixels);
    }

    /** The shorter side of the screen in pixels, whatever the orientation. */
    public static int getScreenShortSide() {
        DisplayMetrics m = metrics(null);
        return Math.min(m.widthPixels, m.heightPixels);
    }
}
