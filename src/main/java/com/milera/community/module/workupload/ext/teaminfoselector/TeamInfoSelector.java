/*
 * Shows a dimmed overlay dialog that lists teams, one row per non-null entry, and reports the
 * tapped team through a hook method. The constructor builds the dialog over the activity's content
 * view, finds the row container, and then inflates every row at once. The list is read only at
 * that moment, so later changes to it never appear in the dialog. Each row hides the dialog before
 * it calls onItemSelected, which is empty here, so a subclass has to override it to act on the
 * choice.
 */
package com.milera.community.module.workupload.ext.teaminfoselector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

public class TeamInfoSelector extends ExtOverlay {

    private final ViewDialog mViewDialog;
    private ViewGroup mContainerView;

    private final List<TrustedTeam> mItems;

    public TeamInfoSelector(Activity activity, List<TrustedTeam>  items) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_workupload_ext_copyright_selector)
                .dimBackground(true)
                .create();

        mItems = items;

        // The container has to be found before inflateAllInfo runs, because every row is added to
        // it.
        mContainerView = (ViewGroup) mViewDialog.findViewById(R.id.container);
        inflateAllInfo();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    private void inflateAllInfo() {
        // A null list leaves the dialog with no rows. Null entries inside the list are skipped one
        // by one below.
        if (mItems == null) {
            return;
        }
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            TrustedTeam teamInfo = mItems.get(i);
            if (teamInfo != null) {
                inflateTeamInfo(teamInfo, i == size - 1);
            }
        }
    }

    private void inflateTeamInfo(@NonNull TrustedTeam teamInfo, boolean isLast) {
        LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();
        // Inflating with the container but without attaching gives the row the container's layout
        // params. The row is attached explicitly at the end of the method.
        View itemView = inflater.inflate(R.layout.zcool_module_workupload_ext_copyright_selector_item,
                mContainerView, false);

        TextView itemText = (TextView) ViewUtil.findViewById(itemView, R.id.item_text);
        itemText.setText(teamInfo.name);

        View itemDivider = ViewUtil.findViewById(itemView, R.id.item_divider);
        // Only the final list position hides its divider, so rows are separated but nothing trails
        // the last one.
        if (isLast) {
            itemDivider.setVisibility(View.GONE);
        } else {
            itemDivider.setVisibility(View.VISIBLE);
        }

        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is hidden first, so onItemSelected always runs with the overlay
                // already gone.
                mViewDialog.hide(false);
                onItemSelected(teamInfo);
            }
        });

        mContainerView.addView(itemView);

    }

    /**
     * This runs once per tap with the team of the tapped row. It does nothing unless overridden.
     */
    protected void onItemSelected(TrustedTeam teamInfo) {

    }
}
