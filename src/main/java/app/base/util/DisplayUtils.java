package app.base.util;

import android.content.res.Resources;

/**
 * Screen size conversions for the ad slots: convertSize turns screen pixels into dp (the ad SDK
 * sizes its splash image in dp).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int convertSize(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return density <= 0f ? px : Math.round(px / density);
    }
}
