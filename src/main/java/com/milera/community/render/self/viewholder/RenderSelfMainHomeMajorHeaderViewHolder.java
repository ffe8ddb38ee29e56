/*
 * Renders a header row whose selector view opens a label-selection dialog for the row's current
 * header data. When the dialog reports a choice, the row passes the chosen data and label ids on
 * to the hosting fragment, but only if that fragment implements the dialog's listener interface.
 * Binding does nothing, because the data is read from the current item only at click time.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.module.ext.majorlabelselector.MajorLabelSelectorDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

public class RenderSelfMainHomeMajorHeaderViewHolder extends RenderSelfViewHolder<TrustedMainHomeMajorHeaderData> {

    private final TextView mItemActionSelector;

    public RenderSelfMainHomeMajorHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        super(fragment, adapter, layoutInflater, parent, R.layout.zcool_render_main_home_major_header_holder);

        // The view is looked up once here. The click listener reads itemObject when the click
        // happens, so it uses whatever data was bound last rather than data captured at
        // construction.
        mItemActionSelector = findViewByID(R.id.item_action_selector);
        ViewUtil.onClick(mItemActionSelector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSelectorDialog();
            }
        });
    }

    /**
     * Each guard logs and returns early. A click while the fragment has no activity, or when the
     * current item carries no data, shows no dialog instead of failing.
     */
    private void showActionSelectorDialog() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedMainHomeMajorHeaderData data = itemObject.getData();
        if (data == null) {
            Timber.e("data not found");
            return;
        }

        // The anonymous subclass forwards a selection only when the fragment implements the
        // listener; otherwise the choice is dropped without notice. labelIds may arrive as null.
        new MajorLabelSelectorDialog(activity, data) {
            @Override
            public void onSelected(@NonNull TrustedMainHomeMajorHeaderData data, @Nullable List<Integer> labelIds) {
                if (fragment instanceof MajorLabelSelectorDialog.MajorLabelSelectorListener) {
                    ((MajorLabelSelectorDialog.MajorLabelSelectorListener) fragment).onMajorLabelSelected(data, labelIds);
                }
            }
        }.getViewDialog().show();
    }

    /**
     * Left empty because no view in this row shows bound data. The dialog reads the data itself
     * when opened.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedMainHomeMajorHeaderData drawable, int position) {
    }
}
