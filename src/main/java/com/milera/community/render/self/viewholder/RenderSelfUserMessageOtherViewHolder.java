/*
 * Renders one private message with the sender's avatar, content with formatted links, and a time
 * label. The label is hidden when the preceding adapter item is a message whose formatTime lies
 * within 120000 of this one. Tapping the avatar opens data.from's profile. A long press opens a
 * bottom sheet with report, copy and delete. Delete checks the network, posts the server call to a
 * background thread and drops the row from the shared group adapter right away. Report passes the
 * message id to the report utility.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedUserMessage;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogActions;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.ClipboardUtil;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfUserMessageOtherViewHolder extends RenderSelfViewHolder<TrustedUserMessage> {

    private final View mItemAvatar = findViewByID(R.id.item_avatar);
    /**
     * The drawee sits inside the avatar container, which is also the view that receives the
     * profile click.
     */
    private final DraweeView mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
    private final TextView mItemContent = findViewByID(R.id.item_content);
    private final TextView mItemTime = findViewByID(R.id.item_time);

    public RenderSelfUserMessageOtherViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_self_user_message_other_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData wrapper, @NonNull final TrustedUserMessage data, int position) {
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.from.avatarThumb,
                ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, data.content, itemView);
        mItemTime.setText(data.time);

        // The listener is set again on every bind and captures that bind's data, so a recycled
        // holder never opens a profile from an earlier message.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(ProfileActivity.startIntent(activity, data.from.id));
            }
        });

        // Visibility is set explicitly either way so a recycled holder does not keep a previous
        // message's state.
        if (needShowTime()) {
            mItemTime.setVisibility(View.VISIBLE);
        } else {
            mItemTime.setVisibility(View.GONE);
        }
    }

    private boolean needShowTime() {
        try {
            // Position 0 has no predecessor, and -1 means the holder currently has no adapter
            // position. Either way the time shows.
            int myPosition = getAdapterPosition();
            if (myPosition <= 0) {
                return true;
            }

            int prePosition = myPosition - 1;
            // The previous row is looked up in the shared group adapter. If it is not a message
            // wrapper, for example a header, the time is shown.
            Object preItem = groupAdapter.getItem(prePosition);
            if (!(preItem instanceof SelfViewHolderData)) {
                return true;
            }
            SelfViewHolderData preDataType = (SelfViewHolderData) preItem;
            Object preData = preDataType.getData();
            if (!(preData instanceof TrustedUserMessage)) {
                return true;
            }

            long preDataFormatTime = ((TrustedUserMessage) preData).formatTime;
            long myFormatTime = ((TrustedUserMessage) itemObject.getData()).formatTime;
            // If either formatTime is zero or negative, no comparison is made and the time shows.
            // Example: previous 300000 and this 380000 differ by 80000, at most 120000
            // (1000*60*2), so the label is hidden. Previous 300000 and this 450000 differ by
            // 150000, so it shows. Math.abs makes the order of the two values irrelevant.
            if (preDataFormatTime > 0 && myFormatTime > 0) {
                long diff = Math.abs(myFormatTime - preDataFormatTime);
                final long maxDiff = 1000 * 60 * 2;
                if (diff <= maxDiff) {
                    return false;
                }
            }
        } catch (Throwable e) {
            // Any throwable, such as a failed cast of the bound data, ends in showing the time.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onItemLongClick(@NonNull SelfViewHolderData wrapper) {
        showActionsDialog();
    }

    /**
     * 显示按钮弹窗
     */
    private void showActionsDialog() {
        // A long press with no fragment, activity, bound wrapper or message data only logs and
        // opens nothing.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        final TrustedUserMessage data = (TrustedUserMessage) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // Report is listed first but has id 2. The switch matches ids, not indices, so display
        // order and id values are independent. The labels pair by index with actionIds, and these
        // compile-time constant locals can act as case labels.
        final int ACTION_ID_REPORT = 2;
        final int ACTION_ID_COPY = 0;
        final int ACTION_ID_DELETE = 1;
        final String[] actions = {
                "举报",
                "复制",
                "删除该私信",
        };
        final int[] actionIds = {
                ACTION_ID_REPORT,
                ACTION_ID_COPY,
                ACTION_ID_DELETE,
        };

        new BottomSheetDialogActions(activity, actions, actionIds) {
            @Override
            public void onActionItemClick(int actionId) {
                switch (actionId) {
                    case ACTION_ID_COPY: {
                        ClipboardUtil.copy(data.content);
                        ToastUtil.show("已复制到剪贴板");
                        break;
                    }
                    case ACTION_ID_DELETE: {
                        // The row is removed only when the request was actually queued. With no
                        // network, requestServerDelete shows a toast and returns false.
                        boolean updateView = requestServerDelete(data);
                        if (updateView) {
                            // The position is re-read when the action is tapped, because other
                            // removals may have shifted it since binding. A value of -1 means the
                            // holder has no position, so nothing is removed.
                            int position = RenderSelfUserMessageOtherViewHolder.this.getAdapterPosition();
                            if (position >= 0) {
                                // removeItem yields the start and count of removed rows, or null,
                                // in which case no notification goes out.
                                int[] notifyArgs = RenderSelfUserMessageOtherViewHolder.this.groupAdapter.removeItem(position);
                                if (notifyArgs != null) {
                                    RenderSelfUserMessageOtherViewHolder.this.groupAdapter.notifyItemRangeRemoved(notifyArgs[0], notifyArgs[1]);
                                }
                            }
                        }
                        break;
                    }
                    case ACTION_ID_REPORT: {
                        // The activity comes from the dialog itself and is passed with the fixed
                        // value 18 and the message id.
                        ReportUtil.report(getViewDialog().getActivity(), 18, data.id);
                        break;
                    }
                    default: {
                        Timber.e("unknown id %s", actionId);
                        break;
                    }
                }
            }

            @Override
            public void onActionCancelClick() {

            }
        }.getViewDialog().show();
    }

    private static boolean requestServerDelete(final TrustedUserMessage data) {
        // The network check and its toast happen on the calling thread, so a false result comes
        // back immediately.
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return false;
        }

        // The blocking API call runs on a background thread. True is returned as soon as the task
        // is posted, so the caller removes the row without waiting for the server, and any failure
        // is only printed.
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getApi().removeOneUserMessage(data.id).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }
}
