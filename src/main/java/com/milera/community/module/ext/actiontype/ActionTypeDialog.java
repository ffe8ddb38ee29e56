/*
 * Shows a small popup at a given position that lets the user pick one of three action types,
 * reported as codes 0, 1 and 2. The constructor builds a ViewDialog over the activity's content
 * view, marks the starting choice as selected and bold, and wires each item so a click reports its
 * code and then hides the dialog. show() places the content with margins before showing it.
 * onActionTypeSelected, onAddToParent and onRemoveFromParent do nothing here and exist to be
 * overridden.
 */
package com.milera.community.module.ext.actiontype;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class ActionTypeDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    private TextView mActionTypeAll;
    private TextView mActionTypePublished;
    private TextView mActionTypeLiked;

    public ActionTypeDialog(Activity activity, int initActionType) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_actiontype_dialog)
                .setOnAddToParentListener(new ViewBackLayer.OnAddToParentListener() {
                    // The builder's attach and detach listeners forward to the overridable hooks
                    // below, so a subclass can react without touching the ViewDialog.
                    @Override
                    public void onAddToParent() {
                        ActionTypeDialog.this.onAddToParent();
                    }
                })
                .setOnRemoveFromParentListener(new ViewBackLayer.OnRemoveFromParentListener() {
                    @Override
                    public void onRemoveFromParent() {
                        ActionTypeDialog.this.onRemoveFromParent();
                    }
                })
                .create();

        mActionTypeAll = mViewDialog.findViewById(R.id.item_action_type_all);
        mActionTypePublished = mViewDialog.findViewById(R.id.item_action_type_published);
        mActionTypeLiked = mViewDialog.findViewById(R.id.item_action_type_liked);

        // 0: all, 1: published, anything else: liked
        switch (initActionType) {
            case 0: {
                mActionTypeAll.setSelected(true);
                mActionTypeAll.setTypeface(null, Typeface.BOLD);
            } break;
            case 1: {
                mActionTypePublished.setSelected(true);
                mActionTypePublished.setTypeface(null, Typeface.BOLD);
            } break;
            default: {
                mActionTypeLiked.setSelected(true);
                mActionTypeLiked.setTypeface(null, Typeface.BOLD);
            } break;
        }

        ViewUtil.onClick(mActionTypeAll, new View.OnClickListener() {
            @SuppressWarnings("checkstyle:FinalParameters")
            @Override
            public void onClick(View v) {
                // The code is reported before the dialog is hidden, so an override runs while the
                // dialog is still attached.
                onActionTypeSelected(0);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mActionTypePublished, new View.OnClickListener() {
            @SuppressWarnings("checkstyle:FinalParameters")
            @Override
            public void onClick(View v) {
                onActionTypeSelected(1);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mActionTypeLiked, new View.OnClickListener() {
            @SuppressWarnings("checkstyle:FinalParameters")
            @Override
            public void onClick(View v) {
                onActionTypeSelected(2);
                mViewDialog.hide(false);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * The content view's layout params must be MarginLayoutParams or the cast throws. The
     * fractional part is dropped, so 120.7 gives a 120 px margin.
     */
    public void show(float commentPostionX, float commentPostionY) {
        View contentView = mViewDialog.getContentView();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The top margin comes from the first argument and the left margin from the second.
        marginLayoutParams.topMargin = (int)commentPostionX;
        marginLayoutParams.leftMargin = (int)commentPostionY;
        contentView.setLayoutParams(marginLayoutParams);
        mViewDialog.show();
    }

    /**
     * Called on a click with 0, 1 or 2, matching the item order above.
     */
    public void onActionTypeSelected(int type) {
        //ignore
    }

    protected void onAddToParent() {
        //ignore
    }

    protected void onRemoveFromParent() {
        //ignore
    }

}
