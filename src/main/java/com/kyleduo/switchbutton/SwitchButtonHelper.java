package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;

/**
 * The app's helper beside the SwitchButton library: colours a switch's track while it is on.
 */
public final class SwitchButtonHelper {

    private SwitchButtonHelper() {
    }

    /** The track takes onColor while checked and keeps its own off colour otherwise. */
    public static void setOnColor(SwitchButton button, int onColor) {
        ColorStateList back = button.getBackColor();
        int offColor = back == null ? 0xFFE3E3E3 : back.getDefaultColor();
        button.setBackColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{onColor, offColor}));
    }
}
