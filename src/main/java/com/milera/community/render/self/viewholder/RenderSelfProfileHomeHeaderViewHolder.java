/*
 * Shows the header of a profile home list: an upload-count text and a sort-order label that opens
 * a sort picker. The constructor finds both views and wires the label's click to showActionPopup.
 * onItemObjectUpdate writes the count and maps data.actionSort to the label text. showActionPopup
 * places an ActionSortDialog below the label and keeps the label selected while the dialog is
 * attached. If the fragment implements ActionSort.OnActionSortSelectedListener, it passes the
 * chosen sort to that fragment.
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
import com.milera.community.data.api.entity.trusted.TrustedProfileHomeHeaderData;
import com.milera.community.lang.ActionSort;
import com.milera.community.module.ext.actionsort.ActionSortDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfProfileHomeHeaderViewHolder extends RenderSelfViewHolder<TrustedProfileHomeHeaderData> {

    private final TextView mItemObjectCount;
    private final TextView mItemActionSort;

    public RenderSelfProfileHomeHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_profile_home_header_holder);

        mItemObjectCount = findViewByID(R.id.item_object_count);
        mItemActionSort = findViewByID(R.id.item_action_sort);

        // Starts unselected. After this, the dialog's addToParent and removeFromParent overrides
        // set the selected state.
        mItemActionSort.setSelected(false);
        ViewUtil.onClick(mItemActionSort, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionPopup();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedProfileHomeHeaderData data, int viewPosition) {
        int objectCount = data.objectCount;
        // Zero still renders the count sentence. Only a negative value clears the text, so -1
        // leaves the view empty while 0 shows the sentence with 0.
        if (objectCount >= 0) {
            mItemObjectCount.setText("共上传" + data.objectCount + "个创作");
        } else {
            mItemObjectCount.setText(null);
        }
        // Codes 1, 4 and 8 each select their own label. Any other value, including 0, falls
        // through to the default label.
        switch (data.actionSort) {
            case 1:
                mItemActionSort.setText("推荐最多");
                break;
            case 4:
                mItemActionSort.setText("收藏最多");
                break;
            case 8:
                mItemActionSort.setText("时间最新");
                break;
            default:
                mItemActionSort.setText("评论最多");
                break;
        }
    }

    private void showActionPopup() {
        // Each guard here logs and returns without showing a dialog: no fragment, a fragment
        // without an activity, a label with no size yet, or no data on the current item.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // A zero width or height means the label has not been laid out, so its window position
        // could not be used to place the popup.
        if (mItemActionSort.getWidth() <= 0 || mItemActionSort.getHeight() <= 0) {
            Timber.e("action sort not shown");
            return;
        }
        TrustedProfileHomeHeaderData data = itemObject.getData();
        if (data == null) {
            Timber.e("data not found");
            return;
        }

        // getLocationInWindow fills pos with the label's window x and y. Only y is used, for the
        // vertical offset.
        int[] pos = new int[2];
        mItemActionSort.getLocationInWindow(pos);
        // Example: the label's top is at 400px in the window and 30dp is 90px at density 3, which
        // gives y = 490.
        float y = pos[1] + DimenUtil.dp2px(30.0F);
        // The gap between the label's right edge, in its parent's coordinates, and the item's
        // width. For example, an item 1080px wide with the label's right at 1040 gives x = 40.
        // show() takes y before x.
        float x = itemView.getWidth() - mItemActionSort.getRight();

        // The dialog receives the sort value currently held by the header data.
        ActionSortDialog dialog = new ActionSortDialog(activity, data.actionSort) {
            @Override
            public void onActionSortSelected(int actionSort) {
                Timber.v("select action sort %s", actionSort);
                // If the fragment does not implement the listener, the selection is only logged.
                if (fragment instanceof ActionSort.OnActionSortSelectedListener) {
                    ((ActionSort.OnActionSortSelectedListener) fragment).onActionSortSelected(actionSort);
                }
            }

            @Override
            protected void addToParent() {
                super.addToParent();
                // Marks the label selected after the dialog has been added, and clears it again on
                // removal below.
                mItemActionSort.setSelected(true);
            }

            @Override
            protected void removeFromParent() {
                super.removeFromParent();
                mItemActionSort.setSelected(false);
            }
        };
        dialog.show(y, x);
    }
}
