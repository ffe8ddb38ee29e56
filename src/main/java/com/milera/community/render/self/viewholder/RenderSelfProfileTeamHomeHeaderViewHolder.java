/*
 * Header row of a team's home list. It shows how many works were uploaded and the label of the
 * current sort order. Tapping the sort label opens an ActionSortDialog placed below it, seeded
 * with the current sort. A choice made in the dialog is passed to the host fragment only if that
 * fragment implements OnActionSortSelectedListener. The label's selected state follows whether the
 * dialog is attached.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedProfileTeamHomeHeaderData;
import com.milera.community.lang.ActionSort;
import com.milera.community.module.ext.actionsort.ActionSortDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfProfileTeamHomeHeaderViewHolder extends RenderSelfViewHolder<TrustedProfileTeamHomeHeaderData> {
    private final TextView mItemObjectCount;
    private final TextView mItemActionSort;

    public RenderSelfProfileTeamHomeHeaderViewHolder(final Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                     LayoutInflater inflater, final ViewGroup container) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, R.layout.zcool_render_profileteam_home_header_holder);

        mItemObjectCount = (TextView) findViewByID(R.id.item_object_count);
        mItemActionSort = (TextView) findViewByID(R.id.item_action_sort);

        // Starts unselected. After this, only the dialog's addToParent and removeFromParent change
        // the state.
        mItemActionSort.setSelected(false);
        ViewUtil.onClick(mItemActionSort, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the instrumentation agent before opening the popup.
                VdsAgent.onClick(this, v);
                showActionPopup();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedProfileTeamHomeHeaderData data, int position) {
        // A negative count clears the text. Otherwise the count is placed inside a fixed sentence,
        // so 12 shows as "共上传12个创作".
        if (data.objectCount >= 0) {
            mItemObjectCount.setText("共上传" + data.objectCount + "个创作");
        } else {
            mItemObjectCount.setText(null);
        }
        // Sort codes 1, 4 and 8 each get their own label. Any other value, including 0, falls
        // through to the default label.
        switch (data.actionSort) {
            case 1: mItemActionSort.setText("推荐最多"); break;
            case 4: mItemActionSort.setText("收藏最多"); break;
            case 8: mItemActionSort.setText("时间最新"); break;
            default: mItemActionSort.setText("评论最多"); break;
        }
    }

    /**
     * Each guard logs and returns without showing the dialog, so a tap before the view is ready is
     * simply dropped.
     */
    private void showActionPopup() {
        if (null == fragment) {
            Timber.e("fragment is null");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (null == activity) {
            Timber.e("activity is null");
            return;
        }

        // A zero width or height means the label has not been laid out, and its window position
        // would be meaningless.
        if (mItemActionSort.getWidth() <= 0 || mItemActionSort.getHeight() <= 0) {
            Timber.e("action sort not shown");
            return;
        }

        // Reads the currently bound item so the dialog opens with the sort order now shown.
        TrustedProfileTeamHomeHeaderData data = (TrustedProfileTeamHomeHeaderData) itemObject.getData();
        if (null == data) {
            Timber.e("data not found");
            return;
        }

        int[] locations = new int[2];
        mItemActionSort.getLocationInWindow(locations);

        // offsetX is the gap between the label's right edge and the row's right edge: a row 1080
        // px wide with the label ending at 1040 gives 40. offsetY is the label's top in the window
        // plus 30 dp.
        final float offsetX = itemView.getWidth() - mItemActionSort.getRight();
        final float offsetY = locations[1] + DimenUtil.dp2px(30);
        // show takes the vertical offset first and the horizontal one second.
        new ActionSortDialog(activity, data.actionSort) {
            @Override
            public void onActionSortSelected(int action) {
                Timber.v("select action sort %s", action);
                // If the fragment does not implement the listener, the selection is only logged.
                if (RenderSelfProfileTeamHomeHeaderViewHolder.this.fragment instanceof ActionSort.OnActionSortSelectedListener) {
                    ((ActionSort.OnActionSortSelectedListener) RenderSelfProfileTeamHomeHeaderViewHolder.this.fragment)
                            .onActionSortSelected(action);
                }
            }

            @Override
            protected void addToParent() {
                super.addToParent();
                // Marks the label selected while the dialog is on screen.
                mItemActionSort.setSelected(true);
            }

            @Override
            protected void removeFromParent() {
                super.removeFromParent();
                // Resets the label when the dialog is removed, matching the unselected start
                // state.
                mItemActionSort.setSelected(false);
            }
        }.show(offsetY, offsetX);
    }
}
