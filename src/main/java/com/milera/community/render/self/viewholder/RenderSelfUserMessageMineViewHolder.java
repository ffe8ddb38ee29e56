/*
 * Renders one private message in a chat-style list: the avatar of data.from, the content with
 * formatted links, and a time label. The label is hidden when the preceding adapter item is also a
 * message within 120000 formatTime units, so a run of close messages carries one stamp. Tapping
 * the avatar opens the sender's profile. A long press opens a bottom sheet offering copy and
 * delete, and delete queues a server request in the background while removing the row from the
 * shared group adapter at once.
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

public class RenderSelfUserMessageMineViewHolder extends RenderSelfViewHolder<TrustedUserMessage> {

    private final View mItemAvatar = findViewByID(R.id.item_avatar);
    /**
     * The drawee is found inside the avatar container, and clicks are registered on the container
     * itself.
     */
    private final DraweeView mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
    private final TextView mItemContent = findViewByID(R.id.item_content);
    private final TextView mItemTime = findViewByID(R.id.item_time);

    public RenderSelfUserMessageMineViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                               LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_self_user_message_mine_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData wrapper, @NonNull final TrustedUserMessage data, int position) {
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.from.avatarThumb,
                ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, data.content, itemView);
        mItemTime.setText(data.time);

        // A listener capturing this bind's data is set on each bind, so a recycled holder opens
        // the profile for the message it currently shows.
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

        // Both branches set visibility because holders are recycled and may still carry an earlier
        // message's state.
        if (needShowTime()) {
            mItemTime.setVisibility(View.VISIBLE);
        } else {
            mItemTime.setVisibility(View.GONE);
        }
    }

    private boolean needShowTime() {
        try {
            // getAdapterPosition gives -1 when the holder has no position, and position 0 has no
            // predecessor. Both cases show the time.
            int myPosition = getAdapterPosition();
            if (myPosition <= 0) {
                return true;
            }

            int prePosition = myPosition - 1;
            // The predecessor comes from the shared group adapter, so a header or any non-message
            // item in front also leads to showing the time.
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
            // A non-positive formatTime on either side skips the comparison and shows the time.
            // Example: previous 500000 and this 600000 give a diff of 100000, within 120000
            // (1000*60*2), so the label is hidden. With this at 700000 the diff is 200000 and the
            // label shows. Math.abs makes the order of the two values irrelevant.
            if (preDataFormatTime > 0 && myFormatTime > 0) {
                long diff = Math.abs(myFormatTime - preDataFormatTime);
                final long maxDiff = 1000 * 60 * 2;
                if (diff <= maxDiff) {
                    return false;
                }
            }
        } catch (Throwable e) {
            // Any throwable, for instance from the cast of this holder's data, falls through to
            // showing the time.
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
        // Each guard logs and returns, so a long press after detach or without bound data opens no
        // dialog.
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

        // These locals are compile-time constants, which lets them serve as switch case labels
        // below. actions and actionIds are parallel arrays: tapping the label at index i reports
        // actionIds[i], so copy is 0 and delete is 1.
        final int ACTION_ID_COPY = 0;
        final int ACTION_ID_DELETE = 1;
        final String[] actions = {
                "复制",
                "删除该私信",
        };
        final int[] actionIds = {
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
                        // The row is removed only when the request was queued. Without a network a
                        // toast is shown and the row stays.
                        boolean updateView = requestServerDelete(data);
                        if (updateView) {
                            // The position is read at tap time, not taken from the bind, because
                            // earlier removals may have shifted it. A value of -1 means the holder
                            // has no position, and nothing is removed.
                            int position = RenderSelfUserMessageMineViewHolder.this.getAdapterPosition();
                            if (position >= 0) {
                                // removeItem returns the start and count to notify, or null, in
                                // which case no notification is sent.
                                int[] notifyArgs = RenderSelfUserMessageMineViewHolder.this.groupAdapter.removeItem(position);
                                if (notifyArgs != null) {
                                    RenderSelfUserMessageMineViewHolder.this.groupAdapter.notifyItemRangeRemoved(notifyArgs[0], notifyArgs[1]);
                                }
                            }
                        }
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
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return false;
        }

        // blockingGet runs on a background thread, off the UI thread. The method returns true as
        // soon as the task is posted, so the row disappears before the server answers, and a
        // failing request is only printed.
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
