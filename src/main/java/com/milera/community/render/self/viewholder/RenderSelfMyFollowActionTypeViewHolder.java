/*
 * Shows a header row labelled with the current action type and, when tapped, pops an
 * ActionTypeDialog placed below the label so another type can be picked. The bound Integer decides
 * the label and is also the dialog's starting selection. A newly chosen value reaches the host
 * only if the fragment implements ActionType.OnActionTypeSelectedListener.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.lang.ActionType;
import com.milera.community.module.ext.actiontype.ActionTypeDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.DimenUtil;

import timber.log.Timber;

public class RenderSelfMyFollowActionTypeViewHolder extends RenderSelfViewHolder<Integer> {

    private TextView mActionTip;

    public RenderSelfMyFollowActionTypeViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_my_follow_action_type_holder);
        mActionTip = findViewByID(R.id.item_action_type_tip);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        showActionPopup();
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull Integer data, int dataIndex) {
        // Values 1 and 2 have their own labels. Any other value, 0 included, shows the default
        // label.
        switch (data) {
            case 1:
                mActionTip.setText("Ta发布的");
                break;
            case 2:
                mActionTip.setText("Ta推荐的");
                break;
            default:
                mActionTip.setText("全部动态");
                break;
        }
    }

    private void showActionPopup() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // A zero width or height means the label has not been laid out yet, so there is no
        // position to place the dialog and the tap is dropped.
        if (mActionTip.getWidth() <= 0 || mActionTip.getHeight() <= 0) {
            Timber.e("action flag not shown");
            return;
        }
        // The value is read from the holder's itemObject field, not from the item passed to
        // onItemClick.
        Integer actionFlag = itemObject.getData();
        if (actionFlag == null) {
            Timber.e("action type not found");
            return;
        }
        int[] location = new int[2];
        mActionTip.getLocationInWindow(location);
        // y is the label's top in window coordinates plus 32dp, and x is a fixed 20dp. For
        // example, with the label at 300px and dp2px giving 96 for 32 and 60 for 20, the dialog
        // gets y=396 and x=60. show takes y before x.
        float y = location[1] + DimenUtil.dp2px(32);
        float x = DimenUtil.dp2px(20);
        new ActionTypeDialog(activity, actionFlag) {
            @Override
            public void onActionTypeSelected(int actionFlag) {
                Timber.v("select action type %s", actionFlag);
                // If the fragment does not implement the listener, the selection is only logged.
                if(fragment instanceof ActionType.OnActionTypeSelectedListener) {
                    ((ActionType.OnActionTypeSelectedListener) fragment).onActionTypeSelected(actionFlag);
                }
            }

            @Override
            protected void onAddToParent() {
                super.onAddToParent();
                // The label is marked selected while the dialog is attached and cleared when it is
                // removed, so the selected look lasts exactly as long as the popup.
                mActionTip.setSelected(true);
            }

            @Override
            protected void onRemoveFromParent() {
                super.onRemoveFromParent();
                mActionTip.setSelected(false);
            }
        }.show(y, x);
    }
}
