package com.milera.inkstone.lang;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds the system UI flags of a window step by step: lay out under the status bar, stable
 * layout, light or dark status bar icons; apply() sets them.
 */
public class SystemUiHelper {

    public static SystemUiHelper from(Window window) {
        return new SystemUiHelper(window);
    }

    private final Window mWindow;
    private int mFlags;

    private SystemUiHelper(Window window) {
        mWindow = window;
        mFlags = window.getDecorView().getSystemUiVisibility();
    }

    public SystemUiHelper layoutStable() {
        mFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        return this;
    }

    public SystemUiHelper layoutStatusBar() {
        mFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        return this;
    }

    public SystemUiHelper setLightStatusBar() {
        return setLightStatusBar(true);
    }

    public SystemUiHelper setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light) {
                mFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                mFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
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
