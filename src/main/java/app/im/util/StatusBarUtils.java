/*
 * Makes an activity draw behind a transparent status bar and can pad its content view by the
 * status bar height, which is looked up once and cached in a static field.
 */
package app.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.base2.BaseApplication;
import app.pug.config.Logger2;
import kotlin.jvm.internal.Intrinsics;
import display.metrics.DisplayUtil;

public final class StatusBarUtils {
    public static int statusBarHeight;
    public final static StatusBarUtils INSTANCE = new StatusBarUtils();

    public static void applyImmersiveFlags(StatusBarUtils utils, Activity activity, boolean setPadding, int mask) {
        // Bit 2 of mask forces setPadding to true, whatever value was passed.
        if ((mask & 2) != 0) {
            setPadding = true;
        }

        Intrinsics.checkNotNullParameter(activity, "activity");
        Resources resources = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Reads the framework navigation-bar interaction mode by name. Mode 2 adds an extra window
        // flag and a wider system UI flag set, while any other mode or a missing resource uses the
        // base set.
        int identifier = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        int flags;
        // 导航模式为 2 时额外设置导航栏相关标志
        if (identifier > 0 && resources.getInteger(identifier) == 2) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            flags = 1296;
        } else {
            flags = 1280;
        }

        View decorView = null;
        // A failure getting the decor view is swallowed and skips all the styling below.
        try {
            decorView = activity.getWindow().getDecorView();
        } catch (Exception e) {
        }

        if (decorView != null) {
            decorView.setSystemUiVisibility(flags | 8192);
            activity.getWindow().setStatusBarColor(0);
            if (setPadding) {
                // Top padding keeps content clear of the status bar; utils must be non-null when
                // setPadding is true.
                activity.findViewById(android.R.id.content).setPadding(0, utils.getStatusBarHeight(), 0, 0);
            }
        }

    }

    public final int getStatusBarHeight() {
        // Zero means not yet computed. If the framework dimen is missing or zero, 25 dp converted
        // to pixels is stored instead.
        if (this.statusBarHeight == 0) {
            Context context = BaseApplication.sApplication;
            Intrinsics.checkNotNullExpressionValue(context, "getApplication()");
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                this.statusBarHeight = context.getResources().getDimensionPixelOffset(identifier);
            }

            if (this.statusBarHeight == 0) {
                Logger2.info("StatusBarUtils", "sStatusBarHeight get failed");
                this.statusBarHeight = DisplayUtil.dpToPx(25.0F);
            }
        }

        return this.statusBarHeight;
    }

}
