/*
 * Renders one comment row of a life item. It shows the commenter's avatar, name and time, the
 * comment text, and a greyed block for the comment being replied to. The title block and the grey
 * block each have an expand or collapse switch, and each row's expand state is kept on the render
 * so a recycled holder restores it. A tap replies to the comment. A long press opens an action
 * sheet with copy and reply, plus delete for the viewer's own comment. Delete posts to the server
 * and removes the row from the adapter. A view tag ties each listener to the item currently bound,
 * so stale listeners do nothing.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ClipboardUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.TextViewMaxLineHelper;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.detail.ui.LifeCommentDelHelper;
import com.milera.community.v2.lifeprofile.detail.ui.LifeDetailCommentHelper;

/**
 * 每条评论
 */
public class LifeDetailRenderCommentItem extends LifeDetailRender {

    private static final String TAG = "LifeDetailRenderCommentItem";

    /**
     * Expand flags live on the render rather than on the holder, so they survive the holder being
     * recycled. The max-line helpers write them back whenever their switch is shown.
     */
    private boolean _subTitleExpand;
    private boolean _titleExpand;
    private final LifeItem.CommentsEntity mCommentsEntity;
    public LifeDetailRenderCommentItem(LifeItem lifeItem, LifeItem.CommentsEntity commentsEntity) {
        super(lifeItem, LifeDetailFastRenderFactory.FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_ITEM);
        mCommentsEntity = commentsEntity;
    }

    /**
     * One instance is created per bind. It tags the row view with its item; isAvailable compares
     * that tag, and stops acting once the holder has been rebound to another comment.
     */
    private static class ItemLongClickListener implements View.OnLongClickListener, Available, ActionSheet.ActionSheetListener {
        private static final String TAG = "LifeDetailRenderCommentItem ItemLongClickListener";

        private static final int ACTION_COPY = 0;
        private static final int ACTION_DEL = 1;
        private static final int ACTION_REPLY = 2;

        private final String[] mActionTitles;
        private final int[] mActionIds;
        private final RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder;
        private final LifeDetailRenderCommentItem item;

        public ItemLongClickListener(LifeDetailRenderCommentItem item, RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder) {
            // The tag is set before canDel runs and before the sheet can show. Any later bind
            // overwrites it, and that invalidates this listener.
            holder.itemView.setTag(R.id.pop_tag, item);
            this.item = item;
            this.holder = holder;
            // canDel reads this.item, so it must come after the item field is assigned. Titles and
            // ids are parallel arrays. With delete, sheet index 1 maps to ACTION_REPLY (2) and
            // index 2 maps to ACTION_DEL (1), so the display order differs from the constant
            // values.
            if (canDel()) {
                mActionTitles = new String[] {"复制", "回复", "删除"};
                mActionIds = new int[] {ACTION_COPY, ACTION_REPLY, ACTION_DEL};
            } else {
                mActionTitles = new String[] {"复制", "回复"};
                mActionIds = new int[] {ACTION_COPY, ACTION_REPLY};
            }
        }

        /**
         * A mid of zero or less never allows delete, even if the session user id is the same
         * value.
         */
        private boolean canDel() {
            //userid 相同则可以删除评论
            return (item.mCommentsEntity.mid > 0) && (item.mCommentsEntity.mid == SessionManager.getInstance().getUserId());
        }

        @Override
        public boolean onLongClick(View v) {
            AxxLog.d(TAG + " onLongClick");

            // Returning false leaves the long press unconsumed when the row now shows a different
            // comment.
            if (!isAvailable()) {
                AxxLog.e(TAG + " onLongClick ignore, unavailable");
                return false;
            }

            Context context = v.getContext();
            // The sheet needs the support fragment manager, so only an AxxActivity context can
            // show it.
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
                    .setListener(this)
                    .show();

            return true;
        }

        @Override
        public boolean isAvailable() {
            return (item == holder.itemView.getTag(R.id.pop_tag));
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
            // The sheet can outlive the bind. If the row was rebound while the sheet was open, the
            // choice is dropped instead of acting on the new comment.
            if (!isAvailable()) {
                String msg = TAG + " onOtherButtonClick but unavailable index:" + index;
                AxxLog.e(msg);
                return;
            }

            // The sheet index is translated through mActionIds, never used as an action id
            // directly.
            switch (mActionIds[index]) {
                case ACTION_COPY: {
                    //复制
                    ClipboardUtil.copy(item.mCommentsEntity.content);
                    ToastUtil.show("已复制到剪贴板");
                    break;
                }
                case ACTION_DEL: {
                    //删除, 需要提交到后端
                    LifeCommentDelHelper.postToDelFormServer(item.lifeItem.momentId, item.mCommentsEntity.commentId);
                    //并刷新
                    int viewHolderPosition = holder.getAdapterPosition();
                    if (viewHolderPosition >= 0) {
                        // removeItem returns the start and the count of removed positions, which
                        // are passed straight to the range notification. A null result skips the
                        // notification.
                        int[] removeResult = holder.groupAdapter.removeItem(viewHolderPosition);
                        if (removeResult != null) {
                            holder.groupAdapter.notifyItemRangeRemoved(removeResult[0], removeResult[1]);
                        }
                    }
                    break;
                }
                case ACTION_REPLY: {
                    //回復，點擊條目回復同樣處理
                    if (holder instanceof ViewHolder) {
                        ((ViewHolder) holder).reply(item);
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException("unknown index :" + index);
                }
            }

        }
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        public static final int TYPE = 100;
        private static final String TAG = "LifeDetailRenderCommentItem ViewHolder";

        /**
         * Java runs these initializers right after the super constructor returns, so they see the
         * view built from the layout id passed there. Most lookups are scoped to their panel view.
         */
        private final View avatarImageContent = findViewByID(R.id.item_avatar_area);
        private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarImageContent, R.id.fresco_simple_drawee_view);
        private final TextView name = (TextView) ViewUtil.findViewByID(avatarImageContent, R.id.item_name);

        private final TextView time = (TextView) findViewByID(R.id.item_time);

        private final View titlePanel = findViewByID(R.id.item_title_panel);
        private final TextView title = (TextView) ViewUtil.findViewByID(titlePanel, R.id.item_title);
        private final TextView titleSwitch = (TextView) ViewUtil.findViewByID(titlePanel, R.id.item_title_switch);

        private final View subTitlePanel = findViewByID(R.id.item_sub_title_panel);
        private final TextView subTitleName = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_name);
        private final TextView subTitle = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title);
        private final TextView subTitleSwitch = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_switch);

        private LifeDetailRenderCommentItem mItem ;
        /**
         * The title helper is built with 4 and the grey text helper with 2. Both only toggle their
         * switch view and mirror the expand state into mItem.
         */
        private final TextViewMaxLineHelper mTitleMaxLineHelper = new TextViewMaxLineHelper(title, 4) {
            @Override
            protected void onShowSwitch(boolean isExpand) {
                titleSwitch.setVisibility(View.VISIBLE);
                titleSwitch.setText(isExpand ? "收起评论" : "展开评论");
                // A new listener is set each time the switch is shown. reverseSwitch flips the
                // helper state, which calls back here with the new isExpand.
                titleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
                // mItem can be null before the first bind. Writing here is what lets the next bind
                // restore the state through initLines.
                if (mItem != null) {
                    mItem._titleExpand = isExpand;
                }
            }

            @Override
            protected void onHideSwitch() {
                titleSwitch.setVisibility(View.GONE);
            }

        };

        private final TextViewMaxLineHelper mSubTitleMaxLineHelper = new TextViewMaxLineHelper(subTitle, 2) {
            @Override
            protected void onShowSwitch(boolean isExpand) {
                subTitleSwitch.setVisibility(View.VISIBLE);
                subTitleSwitch.setText(isExpand ? "收起评论" : "展开评论");
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
                if (mItem != null) {
                    mItem._subTitleExpand = isExpand;
                }
            }

            @Override
            protected void onHideSwitch() {
                subTitleSwitch.setVisibility(View.GONE);
            }
        };

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_lifeprofile_detail_comments_item);
        }

        /**
         * Binding order matters. Old listeners are cleared so a recycled row keeps no callbacks
         * for the previous comment. mItem is set before the helpers run so their callbacks store
         * state on the new item. The helpers are cleared before the superclass update pass and
         * reset after it.
         */
        @Override
        public void onHolderUpdate(@Nullable Object object, int position) {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            mItem = (LifeDetailRenderCommentItem) object;
            mSubTitleMaxLineHelper.clear();
            mTitleMaxLineHelper.clear();
            super.onHolderUpdate(object, position);
            mSubTitleMaxLineHelper.reset();
            mTitleMaxLineHelper.reset();
        }

        @Override
        protected void update(@NonNull Object object, final int position) {
            final LifeDetailRenderCommentItem item = (LifeDetailRenderCommentItem) object;

            //头像
            {
                SimpleDraweeViewHelper.setImageURI(avatarImage, item.mCommentsEntity.face);
                avatarImageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        directToMajorProfile(item);
                    }
                });
                time.setText(item.mCommentsEntity.createTime);
                name.setText(item.mCommentsEntity.creatorName);
            }

            //标题
            {
                // The helper lines are set from the saved flag before any text is set, so a row
                // collapsed or expanded earlier reappears the same way.
                mTitleMaxLineHelper.initLines(item._titleExpand); //!!!must be first!!!
                // Visibility follows content, but the text shown is contentEmotion.
                if (!Objects.isEmpty(item.mCommentsEntity.content)) {
                    titlePanel.setVisibility(View.VISIBLE);
                    title.setText(item.mCommentsEntity.contentEmotion);
                    LinkifyUtil.addWebUrlLinks(title);
                } else { //滑动时被重用，显度需要切换，赶紧隐藏，防止重叠错乱
                    titlePanel.setVisibility(View.GONE);
                    title.setText(null);
                }
            }

            //置灰的原文描述
            {
                mSubTitleMaxLineHelper.initLines(item._subTitleExpand); //!!!must be first!!!
                // The grey block is hidden only when both the original text and the original
                // creator are empty. Example: creator "A" with no text still shows the block with
                // name "回复：A" and the subtitle from originalContentEmotion.
                if (Objects.isEmpty(item.mCommentsEntity.originalContent)
                        && Objects.isEmpty(item.mCommentsEntity.originalCreator)) {
                    subTitlePanel.setVisibility(View.GONE);
                    subTitleName.setText(null);
                    subTitle.setText(null);
                } else {
                    subTitlePanel.setVisibility(View.VISIBLE);
                    subTitleName.setText(Objects.isEmpty(item.mCommentsEntity.originalCreator) ? null : "回复：" + item.mCommentsEntity.originalCreator);
                    subTitle.setText(item.mCommentsEntity.originalContentEmotion);
                    LinkifyUtil.addWebUrlLinks(subTitle);
                }
            }

            // Both click listeners are rebuilt on every bind and capture the current item. The
            // long-press one also re-tags itemView.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(item);
                }
            });

            itemView.setOnLongClickListener(new ItemLongClickListener(item, this));
        }

        private void reply(LifeDetailRenderCommentItem item) {
            AxxLog.d(TAG + " reply comment id:" + item.mCommentsEntity.commentId + ", creator name:" + item.mCommentsEntity.creatorName);

            // Passes the holder together with the life item and this comment, so the reply targets
            // this comment.
            LifeDetailCommentHelper.tryOpenComment(this, item.lifeItem, item.mCommentsEntity);
        }

        private void directToMajorProfile(LifeDetailRenderCommentItem item) {
            // The profile opened is the commenter's (mid). A non-positive id does nothing, with no
            // log. The context comes from the adapter's RecyclerView rather than from the clicked
            // view.
            int creatorId = item.mCommentsEntity.mid;
            if (creatorId > 0) {
                Context context = groupAdapter.getRecyclerView().getContext();
                Intent intent = new Intent(context, ProfileMajorActivity.class);
                intent.putExtra("user_id", creatorId);
                context.startActivity(intent);
            }
        }
    }
}
