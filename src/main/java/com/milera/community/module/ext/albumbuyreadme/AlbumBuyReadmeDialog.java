/*
 * Shows a read-only notice panel that slides in from the bottom and back out, with no background
 * dimming. Its only action is the title bar's back button, which hides it.
 */
package com.milera.community.module.ext.albumbuyreadme;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class AlbumBuyReadmeDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    public AlbumBuyReadmeDialog(@NonNull Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_albumbuyreadme_dialog)
                .dimBackground(false)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        // TitleBar wraps the inflated title_bar view so its back button can be reached.
        TitleBar titleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        ViewUtil.onClick(titleBar.back, new View.OnClickListener() {
            @SuppressWarnings("checkstyle:FinalParameters")
            @Override
            public void onClick(View v) {
                // Back only hides this panel and does not finish the activity.
                mViewDialog.hide(false);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}
