package com.milera.community.module.workupload.ext.copyrightselector;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

public class CopyrightSelector extends ExtOverlay {

    private final ViewDialog mViewDialog;
    private final List<TrustedCopyrightCategory> mItems;

    public CopyrightSelector(Activity activity, List<TrustedCopyrightCategory> items) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_workupload_ext_copyright_selector)
                .dimBackground(true)
                .create();

        // mItems and mContainerView must both be set before inflateAllInfo runs, because it reads
        // both.
        mItems = items;

        mContainerView = (ViewGroup) mViewDialog.findViewById(R.id.container);
        inflateAllInfo();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    private ViewGroup mContainerView;

    /**
     * A null list leaves the container empty, and null entries are skipped. The last-row check
     * uses the list index, so if the final entry is null, the last visible row still shows its
     * divider.
     */
    private void inflateAllInfo() {
        if (mItems != null) {
            int size = mItems.size();
            for (int i = 0; i < size; i++) {
                TrustedCopyrightCategory item = mItems.get(i);
                if (item != null) {
                    inflateItemInfo(item, i == size - 1);
                }
            }
        }
    }

    private void inflateItemInfo(@NonNull TrustedCopyrightCategory item, boolean isLast) {
        // Inflating with attachToRoot false uses the container's layout params without adding the
        // row yet. The row is added explicitly once it is fully set up.
        View itemView = mViewDialog.getActivity().getLayoutInflater().inflate(
                R.layout.zcool_module_workupload_ext_copyright_selector_item, mContainerView, false);
        TextView itemText = (TextView) ViewUtil.findViewById(itemView, R.id.item_text);
        itemText.setText(item.name);
        View itemDivider = ViewUtil.findViewById(itemView, R.id.item_divider);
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
                // The dialog is hidden before the hook runs, so anything the hook opens is not
                // covered by this dialog.
                mViewDialog.hide(false);
                onItemSelected(item);
            }
        });
        mContainerView.addView(itemView);
    }

    protected void onItemSelected(TrustedCopyrightCategory item) {

    }

}
