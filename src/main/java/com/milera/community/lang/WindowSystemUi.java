package com.milera.community.lang;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System UI flags of a window built step by step (lay out under the status/navigation bar, hide
 * them, dark status bar text); apply() sets them on the decor view.
 */
public class WindowSystemUi {

    private final Window mWindow;
    private int mFlags;

    public WindowSystemUi(Window window) {
        mWindow = window;
        mFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    public WindowSystemUi layoutStatusBar() {
        mFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        return this;
    }

    public WindowSystemUi layoutNavigationBar() {
        mFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return this;
    }

    public WindowSystemUi hideStatusBar() {
        mFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        return this;
    }

    public WindowSystemUi hideNavigationBar() {
        mFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return this;
    }

    public WindowSystemUi blackStatusBarTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return this;
    }

    public void apply() {
        if ((mFlags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        }
        mWindow.getDecorView().setSystemUiVisibility(mFlags);
    }
}
