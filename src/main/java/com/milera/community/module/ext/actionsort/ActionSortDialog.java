/*
 * Shows a sort chooser with four options and reports the picked sort code through
 * onActionSortSelected, which subclasses override. The dialog's show and hide listeners call the
 * addToParent and removeFromParent hooks, giving subclasses a place to react to visibility. The
 * constructor marks the initial option as selected. show positions the panel by margins before
 * displaying it.
 */
package com.milera.community.module.ext.actionsort;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class ActionSortDialog extends ExtOverlay {
    private final ViewDialog mViewDialog;

    private View mActionSortByTime;
    private View mActionSortByLiked;
    private View mActionSortByMarked;
    private View mActionSortByComment;

    /**
     * Callers pass the code that is currently active, so its row starts selected.
     */
    public ActionSortDialog(Activity activity, int initSelectValue) {
        mViewDialog = new ViewDialog.Builder(activity).setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_actionsort_dialog)
                .setOnShowListener(new ViewBackLayer.OnShowListener() {
                    @Override
                    public void onShow() {
                        addToParent();
                    }
                }).setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animation) {
                        removeFromParent();
                    }
                }).create();

        mActionSortByTime = mViewDialog.findViewById(R.id.item_action_sort_by_time);
        mActionSortByLiked = mViewDialog.findViewById(R.id.item_action_sort_by_liked);
        mActionSortByMarked = mViewDialog.findViewById(R.id.item_action_sort_by_marked);
        mActionSortByComment = mViewDialog.findViewById(R.id.item_action_sort_by_comment);

        // sort values: 8 = time, 1 = liked, 4 = marked, 3 = comment
        ViewUtil.onClick(mActionSortByTime, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The hook runs before hiding, the reverse of the comment popup's order, so a
                // subclass receives the choice before the dialog starts to hide.
                ActionSortDialog.this.onActionSortSelected(8);
                mViewDialog.hide(false);
            }
        });

        ViewUtil.onClick(mActionSortByLiked, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActionSortDialog.this.onActionSortSelected(1);
                mViewDialog.hide(false);
            }
        });

        ViewUtil.onClick(mActionSortByMarked, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActionSortDialog.this.onActionSortSelected(4);
                mViewDialog.hide(false);
            }
        });

        ViewUtil.onClick(mActionSortByComment, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActionSortDialog.this.onActionSortSelected(3);
                mViewDialog.hide(false);
            }
        });

        // Only one row is marked at construction, and no row is ever deselected, since every click
        // closes the dialog.
        switch (initSelectValue) {
            case 4:
                mActionSortByMarked.setSelected(true);
                break;

            case 1:
                mActionSortByLiked.setSelected(true);
                break;

            case 8:
                mActionSortByTime.setSelected(true);
                break;

            // Covers code 3 and every unknown code, so 0 or 2, for example, still highlights the
            // comment row.
            default:
                mActionSortByComment.setSelected(true);
                break;
        }
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Requires the content view's layout params to be MarginLayoutParams, or the cast throws.
     * Margins are truncated toward zero, so 12.7f px becomes 12. The params are set back before
     * show so the new offsets take effect.
     */
    public void show(final float topMarginPx, float rightMarginPx) {
        View contentView = mViewDialog.getContentView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = (int) topMarginPx;
        layoutParams.rightMargin = (int) rightMarginPx;
        contentView.setLayoutParams(layoutParams);
        mViewDialog.show();
    }

    /**
     * Empty by default. It is called from the dialog's show listener, and removeFromParent from
     * its hide listener.
     */
    protected void addToParent() {}

    protected void removeFromParent() {}

    /**
     * Empty by default; a subclass applies the chosen code here.
     */
    public void onActionSortSelected(int sort) {}

}
