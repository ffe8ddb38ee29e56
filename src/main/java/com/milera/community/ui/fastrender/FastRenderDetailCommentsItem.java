/*
 * Wraps a FeedComment as a list row and binds it into a comment row with avatar, name, time, a
 * comment body and an optional quoted reply. The factory creates rows through from. The nested
 * ViewHolder, created for TYPE, receives rows through update and either fills its views from the
 * row or blanks them. Two max-line helpers cap the body at four lines and the quoted reply at two,
 * each with its own switch label. The expand state they report is written back onto the bound row,
 * so a recycled holder restores it when the same row is bound again.
 */
package com.milera.community.ui.fastrender;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.TextViewMaxLineHelper;

public class FastRenderDetailCommentsItem implements FastRender {
    
    /**
     * Expand state of the quoted reply and of the body. The holder's helpers write it and fill
     * reads it back, and it lives on the row so it survives holder recycling.
     */
    private boolean _subTitleExpand;
    private boolean _titleExpand;
    public FeedComment comment;
    
    private FastRenderDetailCommentsItem(FeedComment comment) {
        this.comment = comment;
    }
    
    /**
     * Returns null for a null comment, so callers must check the result; the factory skips such
     * rows.
     */
    public static FastRenderDetailCommentsItem from(FeedComment comment) {
        return comment == null ? null : new FastRenderDetailCommentsItem(comment);
    }
    
    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }
    
    public static class ViewHolder extends FastRenderViewHolder {
        
        private static final String TAG = "FastRenderDetailCommentsItem ViewHolder";
        
        /**
         * View type id for comment rows; it must differ from every other id handled in the
         * factory's holder switch.
         */
        public static final int TYPE = 100;
        
        /**
         * The row currently bound, or null after update received another row type; the helper
         * callbacks save expand state only while this is set.
         */
        private FastRenderDetailCommentsItem _item;
        
        {
            _item = null;
        }
        
        /**
         * Field initializers run in textual order after the super constructor returns, so each
         * lookup works on the item view the superclass set up, and every parent view is assigned
         * before the children looked up inside it.
         */
        private final View avatarImageContent = findViewByID(R.id.item_avatar_area);
        private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarImageContent, R.id.fresco_simple_drawee_view);
        private final TextView name = (TextView) ViewUtil.findViewByID(avatarImageContent, R.id.item_name);
        private final TextView time = (TextView) findViewByID(R.id.item_time);
        
        private final View titlePanel = findViewByID(R.id.item_title_panel);
        private final TextView title = (TextView) ViewUtil.findViewByID(titlePanel, R.id.item_title);
        private final TextView titleSwitch = (TextView) ViewUtil.findViewByID(titlePanel, R.id.item_title_switch);
        /**
         * Caps the body at four lines. When the switch is shown, its label reads the collapse text
         * while expanded and the expand text otherwise, and that state is saved on the bound row.
         */
        private final TextViewMaxLineHelper mTitleMaxLineHelper = new TextViewMaxLineHelper(title, 4) {
            @Override
            protected void onShowSwitch(boolean expand) {
                titleSwitch.setVisibility(View.VISIBLE);
                titleSwitch.setText(expand ? "收起评论" : "展开评论");
                titleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
                if (_item != null) {
                    _item._titleExpand = expand;
                }
            }
            
            @Override
            protected void onHideSwitch() {
                titleSwitch.setVisibility(View.GONE);
            }
        };
        
        private final View subTitlePanel = findViewByID(R.id.item_sub_title_panel);
        private final TextView subTitleName = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_name);
        private final TextView subTitle = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title);
        private final TextView subTitleSwitch = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_switch);
        /**
         * Same arrangement as the body helper, but capped at two lines and saving into the quoted
         * reply's flag.
         */
        private final TextViewMaxLineHelper mSubTitleMaxLineHelper = new TextViewMaxLineHelper(subTitle, 2) {
            @Override
            protected void onShowSwitch(boolean expand) {
                subTitleSwitch.setVisibility(View.VISIBLE);
                subTitleSwitch.setText(expand ? "收起评论" : "展开评论");
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
                if (_item != null) {
                    _item._subTitleExpand = expand;
                }
            }
            
            @Override
            protected void onHideSwitch() {
                subTitleSwitch.setVisibility(View.GONE);
            }
        };
        
        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_detail_comments_item, parent);
        }
        
        /**
         * Both helpers are cleared before new content is bound and reset after it. _item is
         * assigned before fill, so any callback during binding saves state onto the new row. A
         * non-comment row blanks the views with _item null, so nothing is saved.
         */
        @Override
        public void update(FastRender fastRender) {
            mSubTitleMaxLineHelper.clear();
            mTitleMaxLineHelper.clear();
            if (fastRender instanceof FastRenderDetailCommentsItem) {
                _item = (FastRenderDetailCommentsItem) fastRender;
                fill(_item);
            } else {
                _item = null;
                reset();
            }
            mSubTitleMaxLineHelper.reset();
            mTitleMaxLineHelper.reset();
        }
        
        private void fill(final FastRenderDetailCommentsItem item) {
            SimpleDraweeViewHelper.setImageURI(avatarImage, item.comment.face);
            avatarImageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    directToMajorProfile(item);
                }
            });
            time.setText(item.comment.createTime);
            name.setText(item.comment.creatorName);
            
            mTitleMaxLineHelper.initLines(item._titleExpand);
            // Visibility is decided by content but the text shown is contentEmotion, so an empty
            // content hides the panel even if contentEmotion has text.
            if (!Objects.isEmpty(item.comment.content)) {
                titlePanel.setVisibility(View.VISIBLE);
                title.setText(item.comment.contentEmotion);
            } else {
                titlePanel.setVisibility(View.GONE);
                title.setText(null);
            }
            
            mSubTitleMaxLineHelper.initLines(item._subTitleExpand);
            // The quoted panel hides only when both the original content and the creator are
            // empty. For example, a creator with empty original content still shows the panel,
            // with the prefixed reply label and whatever originalContentEmotion holds.
            if (Objects.isEmpty(item.comment.originalContent) && Objects.isEmpty(item.comment.originalCreator)) {
                subTitlePanel.setVisibility(View.GONE);
                subTitleName.setText(null);
                subTitle.setText(null);
            } else {
                subTitlePanel.setVisibility(View.VISIBLE);
                subTitleName.setText(Objects.isEmpty(item.comment.originalCreator) ? null : "回复：" + item.comment.originalCreator);
                subTitle.setText(item.comment.originalContentEmotion);
            }
        }
        
        private void reset() {
            // Drops the click listener so a blank row cannot open the previous row's profile.
            avatarImageContent.setOnClickListener(null);
            SimpleDraweeViewHelper.setImageURI(avatarImage, null);
            time.setText(null);
            name.setText(null);
            
            titlePanel.setVisibility(View.GONE);
            title.setText(null);
            
            subTitlePanel.setVisibility(View.GONE);
            subTitleName.setText(null);
            subTitle.setText(null);
            
            mSubTitleMaxLineHelper.initLines(false);
            mTitleMaxLineHelper.initLines(false);
        }
        
        private void directToMajorProfile(FastRenderDetailCommentsItem item) {
            // Ids of zero or below do nothing. Otherwise the profile screen opens from the current
            // top activity with the id under the user_id extra, and a missing top activity is only
            // logged.
            int userId = item.comment.mid;
            if (userId > 0) {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity == null) {
                    AxxLog.d(TAG + " top activity not found");
                } else {
                    Intent intent = new Intent(activity, ProfileMajorActivity.class);
                    intent.putExtra("user_id", userId);
                    activity.startActivity(intent);
                }
            }
        }
        
    }
}
