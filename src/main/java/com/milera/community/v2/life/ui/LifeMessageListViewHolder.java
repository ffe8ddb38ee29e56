/*
 * Binds one life message row: avatar, cover, time, name and a collapsible HTML content block. Taps
 * on the row parts lead to the profile, detail and reply screens. Each bind in onHolderUpdate
 * first strips the previous row's listeners and collapse state, then update fills the views and
 * installs fresh handlers closed over the new LifeMessage. A long press opens an action sheet
 * through ItemLongClickListener, which tags the item view with the bound message so that actions
 * chosen after a rebind are dropped. Reply from a tap and reply from the sheet both go through
 * reply, which only acts on comments hosted in LifeMessageListActivity.
 */
package com.milera.community.v2.life.ui;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ClipboardUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.TextViewMaxLineHelper;
import com.milera.community.v2.api.entity.LifeMessage;
import com.milera.community.v2.lifeprofile.detail.ui.LifeProfileDetailActivity;

import java.util.List;

public class LifeMessageListViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    private static final String TAG = "LifeMessageListViewHolder";
    /**
     * Pixel sizes derived from 50 dp and 75 dp; each is passed as both size arguments of the image
     * request for its drawee.
     */
    private final int AVATAR_SIZE = DimenUtil.dp2px(50);
    private final int COVER_SIZE = DimenUtil.dp2px(75);

    private final ViewGroup mAvatarContainer;
    private final DraweeView mAvatarDrawee;
    private final ViewGroup mCoverContainer;
    private final DraweeView mCoverDrawee;
    private final TextView mTime;
    private final TextView mName;
    private final TextView mContent;
    private final TextView mContentSwitch;
    private final TextViewMaxLineHelper mContentMaxLineHelper;

    public LifeMessageListViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(groupAdapter, inflater, parent, R.layout.v2_life_message_list_item);
        mAvatarContainer = (ViewGroup) findViewByID(R.id.item_avatar_content);
        mAvatarDrawee = (DraweeView) ViewUtil.findViewByID(mAvatarContainer, R.id.fresco_simple_drawee_view);
        mCoverContainer = (ViewGroup) findViewByID(R.id.item_cover_content);
        mCoverDrawee = (DraweeView) ViewUtil.findViewByID(mCoverContainer, R.id.fresco_simple_drawee_view);
        mTime = (TextView) findViewByID(R.id.item_time);
        mName = (TextView) findViewByID(R.id.item_name);
        mContent = (TextView) findViewByID(R.id.item_content);
        mContentSwitch = (TextView) findViewByID(R.id.item_content_switch);
        // The helper is built over mContent with 4 and calls back here to show or hide
        // mContentSwitch. The switch label depends on the expand flag, and tapping the switch
        // calls reverseSwitch to flip the state.
        mContentMaxLineHelper = new TextViewMaxLineHelper(mContent, 4) {
            @Override
            protected void onShowSwitch(boolean expand) {
                mContentSwitch.setVisibility(View.VISIBLE);
                mContentSwitch.setText(expand ? "收起评论" : "展开评论");
                mContentSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
            }

            @Override
            protected void onHideSwitch() {
                mContentSwitch.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onHolderUpdate(@Nullable Object itemObject, int position) {
        // Listeners from the previous binding are dropped and the max-line helper is cleared
        // before the superclass handles the new object, so a recycled row cannot keep firing
        // handlers for a stale message; reset runs after the bind completes.
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
        mAvatarContainer.setOnClickListener(null);
        mCoverContainer.setOnClickListener(null);
        mContentMaxLineHelper.clear();

        super.onHolderUpdate(itemObject, position);

        mContentMaxLineHelper.reset();
    }

    @Override
    protected void update(@NonNull Object itemObject, int position) {
        // itemObject is cast without a check, so any type other than LifeMessage fails here with a
        // ClassCastException.
        final LifeMessage item = (LifeMessage) itemObject;
        SimpleDraweeViewHelper.setImageURI(mAvatarDrawee, item.face, false, null, AVATAR_SIZE, AVATAR_SIZE);
        SimpleDraweeViewHelper.setImageURI(mCoverDrawee, item.cover, false, null, COVER_SIZE, COVER_SIZE);
        mAvatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToMajorProfile(item);
            }
        });
        mCoverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToLifeItemDetail(item);
            }
        });
        mTime.setText(item.time);
        mName.setText(item.name);
        // Text is nulled first so a message without content pieces shows nothing rather than the
        // recycled row's text. With pieces, the text restarts from an empty string and each
        // non-null piece is appended, so [A, null, B] renders as AB.
        mContent.setText(null);
        List<CharSequence> contentPieces = item.getContentHtml();
        if (contentPieces != null) {
            mContent.setText("");
            for (CharSequence piece : contentPieces) {
                if (piece != null) {
                    mContent.append(piece);
                }
            }
        }
        // Links are added and the line helper is initialised, passing false, only after the full
        // text is in place, so both work on the final content.
        LinkifyUtil.addWebUrlLinks(mContent);
        mContentMaxLineHelper.initLines(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AxxLog.d(TAG + " click item view");
                reply(item);
            }
        });
        // Building a new long-click listener on each bind also retags itemView with this item,
        // which invalidates any sheet still open from the previous binding.
        itemView.setOnLongClickListener(new ItemLongClickListener(item, this));
    }

    /**
     * Opens the sender's profile. A non-positive mid means there is no profile to show, so the tap
     * is only logged. The context comes from the adapter's RecyclerView, and the id travels as the
     * int extra user_id.
     */
    private void directToMajorProfile(LifeMessage item) {
        int uid = item.mid;
        if (uid <= 0) {
            AxxLog.d(TAG + " directToMajorProfile 无个人信息");
            return;
        }

        Context context = groupAdapter.getRecyclerView().getContext();
        Intent intent = new Intent(context, ProfileMajorActivity.class);
        intent.putExtra("user_id", uid);
        context.startActivity(intent);
    }

    /**
     * Opens the detail screen for the message's moment. Both momentId and mid must be positive;
     * for example, momentId 7 with mid 0 is logged and ignored.
     */
    private void directToLifeItemDetail(LifeMessage item) {
        int lifeItemId = item.momentId;
        if (lifeItemId <= 0) {
            AxxLog.d(TAG + " directToLifeItemDetail ignore, lifeItemId invalid");
            return;
        }
        int targetUid = item.mid;
        if (targetUid <= 0) {
            AxxLog.d(TAG + " directToLifeItemDetail ignore, targetUid(LifeMessage's mid) invalid");
            return;
        }
        Context context = groupAdapter.getRecyclerView().getContext();
        LifeProfileDetailActivity.start(context, lifeItemId, targetUid);
    }

    /**
     * Shared by the row tap and the sheet's reply action. It does nothing for non-comment
     * messages, or when the list's context is not a LifeMessageListActivity.
     */
    private void reply(LifeMessage item) {
        if (!item.isComment()) {
            AxxLog.d(TAG + " reply ignore, item type is not comment");
            return;
        }
        Context context = groupAdapter.getRecyclerView().getContext();
        if (!(context instanceof LifeMessageListActivity)) {
            AxxLog.d(TAG + " reply ignore, attached activity is not LifeMessageListActivity");
            return;
        }
        ((LifeMessageListActivity) context).openReplyComment(item);
    }

    /**
     * Long-press handler bound to one message and its holder. It offers the actions for that
     * message in an ActionSheet and carries out the chosen one, first checking that the holder
     * still shows the same message.
     */
    private static class ItemLongClickListener implements View.OnLongClickListener, Available, ActionSheet.ActionSheetListener {
        private static final String TAG = "LifeMessageListViewHolder ItemLongClickListener";

        private final LifeMessage item;
        private final RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder;
        private final String[] mActionTitles;
        private final int[] mActionIds;

        private static final int ACTION_COPY = 0;

        private static final int ACTION_DEL = 1;

        private static final int ACTION_REPLY = 2;

        public ItemLongClickListener(LifeMessage item, RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder) {
            // Tagging the row with this item is what isAvailable later compares against, so only
            // the listener built most recently for a holder counts as available.
            holder.itemView.setTag(R.id.pop_tag, item);
            this.item = item;
            this.holder = holder;
            // Titles and ids are parallel arrays indexed by sheet button position. For a comment,
            // index 1 is reply and index 2 is delete; for any other message, index 0 is delete.
            if (this.item.isComment()) {
                mActionTitles = new String[]{"复制", "回复", "删除"};
                mActionIds = new int[]{
                        ACTION_COPY,
                        ACTION_REPLY,
                        ACTION_DEL
                };
            } else {
                mActionTitles = new String[]{"删除"};
                mActionIds = new int[]{
                        ACTION_DEL
                };
            }
        }

        @Override
        public boolean onLongClick(View v) {
            AxxLog.d(TAG + " onLongClick");
            if (!isAvailable()) {
                AxxLog.e(TAG + " onLongClick ignore, unavailable");
                // Returning false leaves the long press unconsumed when no sheet is shown. The
                // AxxActivity check is needed because the sheet is shown through that activity's
                // support fragment manager.
                return false;
            }

            Context context = v.getContext();
            if (!(context instanceof AxxActivity)) {
                AxxLog.d(TAG + " onLongClick ignore, context is not instance of AxxActivity");
                return false;
            }
            if (mActionTitles == null || mActionTitles.length <= 0) {
                AxxLog.d(TAG + " onLongClick ignore, actions empty");
                return false;
            }
            AxxActivity activity = (AxxActivity) context;
            ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(mActionTitles)
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
            return true;
        }

        // valid only while the holder is still bound to this item
        @Override
        public boolean isAvailable() {
            // The comparison is by identity, not equals, so a rebind to an equal but distinct
            // message object still makes this listener unavailable.
            Object tag = holder.itemView.getTag(R.id.pop_tag);
            boolean available = item == tag;
            return available;
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
            // The sheet can be answered after the row was recycled, so the binding is checked
            // again before acting.
            if (!isAvailable()) {
                AxxLog.e(TAG + " onOtherButtonClick but unavailable index:" + index);
                return;
            }
            switch (mActionIds[index]) {
                case ACTION_COPY :
                    // Copies origContent rather than the text rendered from the content pieces.
                    ClipboardUtil.copy(item.origContent);
                    ToastUtil.show("已复制到剪贴板");
                    break;
                case ACTION_DEL :
                    // The server delete is requested whether or not a local removal happens.
                    // getAdapterPosition is -1 when the holder has no position, and then the list
                    // is left as it is; otherwise the start and count returned by removeItem drive
                    // the removal notice.
                    LifeMessageDelHelper.postToDelFormServer(item);
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0) {
                        int[] posAndCount = holder.groupAdapter.removeItem(pos);
                        if (posAndCount != null) {
                            holder.groupAdapter.notifyItemRangeRemoved(posAndCount[0], posAndCount[1]);
                        }
                    }
                    break;
                // Reply only works through LifeMessageListViewHolder.reply, so for a holder of any
                // other type this action does nothing.
                case ACTION_REPLY :
                    if (holder instanceof LifeMessageListViewHolder) {
                        ((LifeMessageListViewHolder) holder).reply(item);
                    }
                    break;
                default:
                    // Reached only for an id outside the three constants; the message reports the
                    // button index, not the id.
                    throw new IllegalArgumentException("unknown index :" + index);
            }
        }
    }
}
