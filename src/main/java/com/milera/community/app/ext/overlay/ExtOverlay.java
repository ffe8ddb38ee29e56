/*
 * Abstract overlay exposing a ViewDialog, with a helper that finds the view an overlay is placed
 * into inside an activity.
 */
package com.milera.community.app.ext.overlay;

import android.app.Activity;
import android.view.ViewGroup;

import com.milera.community.R;
import com.milera.community.util.TargetViewUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;

public abstract class ExtOverlay {

    public abstract ViewDialog getViewDialog();

    /**
     * Hands the decor view and four ids to TargetViewUtil.first, custom layouts first and
     * android.R.id.content last, then casts the result to ViewGroup.
     */
    public static ViewGroup findActivityContentView(Activity activity){
        return (ViewGroup)TargetViewUtil.first(activity.getWindow().getDecorView(),
                R.id.zcool_custom_keyboard_layout,
                R.id.zcool_custom_overlay_layout,
                R.id.okandroid_content,
                android.R.id.content);
    }

}
