/*
 * Adds a vertical list of text rows to the bottom sheet, built from parallel arrays of labels and
 * ids. The constructor stores both arrays, finds the item_actions container and fills it. Tapping
 * a row passes that row's id to onActionItemClick and then hides the dialog. The base class's
 * cancel view keeps working alongside the rows.
 */
package com.milera.community.module.ext.bottomsheet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public abstract class BottomSheetDialogActions extends BottomSheetDialog {

    protected LinearLayout mActionsView;
    protected String[] mItems;
    protected int[] mIds;

    public BottomSheetDialogActions(Activity activity, String[] items, int[] ids) {
        this(activity, R.layout.zcool_module_ext_bottomsheet_dialog_actions, items, ids);
    }

    public BottomSheetDialogActions(Activity activity, int layoutId, String[] items, int[] ids) {
        super(activity, layoutId);
        mItems = items;
        // ids needs at least as many entries as items. Row i reports mIds[i], so if ids is
        // shorter, the failure shows up only when that row is clicked.
        mIds = ids;
        mActionsView = (LinearLayout) getViewDialog().findViewById(R.id.item_actions);
        inflateActions();
    }

    protected void inflateActions() {
        // A null items array throws here, and an empty one adds no rows. With three items the
        // container ends up with row, divider, row, divider, row: five children.
        int length = mItems.length;
        ViewDialog viewDialog = getViewDialog();
        LayoutInflater layoutInflater = viewDialog.getActivity().getLayoutInflater();
        for(int i = 0; i < length; i++) {
            // a divider follows every item except the last one
            boolean divider = i != length - 1;
            // The row is inflated unattached so the container's layout params still apply. It is
            // added explicitly below, once its listener is set.
            View view = layoutInflater.inflate(R.layout.zcool_module_ext_bottomsheet_dialog_actions_item, mActionsView, false);
            TextView textView = ViewUtil.findViewById(view, R.id.item_action);
            textView.setText(mItems[i]);
            // A final copy of i, so each listener reports its own row and not the loop's last
            // value.
            final int index = i;
            ViewUtil.onClick(view, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onActionItemClick(mIds[index]);
                    getViewDialog().hide(false);
                }
            });
            mActionsView.addView(view);
            if(divider) {
                // Passing true attaches the divider straight to the container, right after the row
                // that was just added.
                layoutInflater.inflate(R.layout.zcool_module_ext_bottomsheet_dialog_actions_item_divider, mActionsView, true);
            }
        }
    }

    public abstract void onActionItemClick(int id);

}
