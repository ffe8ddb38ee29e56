/*
 * Shows a dimmed ViewDialog holding a vertical list of text actions built from parallel arrays of
 * labels and ids. The constructor creates the dialog, keeps the arrays, finds the item_actions
 * container and fills it at once through inflateActions. Tapping a row passes the id at that row's
 * index to onActionItemClick, which does nothing here.
 */
package com.milera.community.module.ext.menuoptions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class MenuOptionsOverlay extends ExtOverlay {

    private ViewDialog mViewDialog;

    protected LinearLayout mActionsView;

    protected String[] mItems;
    protected int[] mIds;

    /**
     * Uses the activity's content view as the parent and the default menu layout.
     */
    public MenuOptionsOverlay(@NonNull Activity activity, @NonNull String[] items, @NonNull int[] ids) {
        this(activity, findActivityContentView(activity), R.layout.zcool_module_ext_menu_options_overlay, items, ids);
    }

    public MenuOptionsOverlay(@NonNull Activity activity, @Nullable ViewGroup parentView, @LayoutRes int contentViewLayoutId, @NonNull String[] items, @NonNull int[] ids) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(contentViewLayoutId)
                .dimBackground(true)
                .create();

        mItems = items;
        mIds = ids;

        // The content layout must contain a LinearLayout with id item_actions, or this cast or the
        // later addView fails.
        mActionsView = (LinearLayout) mViewDialog.findViewById(R.id.item_actions);

        inflateActions();
    }

    protected void inflateActions() {
        final LayoutInflater layoutInflater = mViewDialog.getActivity().getLayoutInflater();
        int itemLength = mItems.length;
        for (int i = 0; i < itemLength; i++) {
            // Dividers go only between rows: with three items, rows 0 and 1 each get one after
            // them and row 2 does not.
            boolean showDivider = i != (itemLength - 1);
            View view = layoutInflater.inflate(R.layout.zcool_module_ext_menu_options_overlay_actions_item, mActionsView, false);
            TextView actionView = ViewUtil.findViewById(view, R.id.item_action);
            actionView.setText(mItems[i]);
            // Each listener keeps its own copy of i. The ids array must be at least as long as
            // items, or a click at a higher index fails.
            final int index = i;
            ViewUtil.onClick(view, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onActionItemClick(mIds[index]);
                }
            });
            mActionsView.addView(view);

            if (showDivider) {
                layoutInflater.inflate(R.layout.zcool_module_ext_menu_options_overlay_actions_item_divider, mActionsView, true);
            }
        }
    }

    public void onActionItemClick(int itemId) {
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }
}
