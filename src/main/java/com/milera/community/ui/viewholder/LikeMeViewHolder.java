/*
 * Binds one row of a list of likes. update takes a LikeMe item, or null, and either fills or
 * blanks the avatar, cover, time, name, content and an optional reply panel. A pre-draw listener
 * measures the reply text after layout, collapses long replies to three lines and wires a toggle
 * that expands or collapses them. The chosen state is written back to the item, so a recycled row
 * reopens it the same way. Taps on the avatar log an event and open the other user's profile, and
 * taps on the cover open a work or article detail screen from the top activity.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.util.TextUtil;
import com.milera.community.R;
import com.milera.community.api.entity.LikeMe;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

public class LikeMeViewHolder extends ViewHolderWrapper implements Updatable<LikeMe> {

    private static final String TAG = "LikeMeViewHolder";

    /**
     * Integer.MAX_VALUE means no line limit; reading this value back through TextUtil.getMaxLines
     * is how the expanded state is recognised.
     */
    private static final int _linesShowAll = Integer.MAX_VALUE;
    /**
     * The starting limit, before measuring, is one more than the collapsed limit. That lets a pass
     * that finds more than three laid-out lines tell the reply is longer than three lines and
     * collapse it; a plain three-line limit could not tell a reply that fits from one that is cut.
     */
    private static final int _subTitleTargetLinesInit = 4;
    private static final int _subTitleTargetLines = 3;

    /**
     * The item bound last; setSubTitleMaxLines writes the expand flag into it, so it is assigned
     * before fill runs.
     */
    private LikeMe _item;

    /**
     * Branches on the reply's current line limit, which serves as the state: 4 means not yet
     * measured, 3 means collapsed and MAX_VALUE means expanded. Any other limit throws.
     */
    private ViewTreeObserver.OnPreDrawListener subTitleOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            subTitleSwitch.setVisibility(View.VISIBLE);
            subTitleSwitch.setOnClickListener(null);
            boolean result = true;
            int lines = subTitle.getLineCount();
            int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
            if (maxLines == _subTitleTargetLinesInit) {
                // Returning false cancels this frame so the reply is laid out again with three
                // lines. The listener stays registered, and the next pass takes the three-line
                // branch, which installs the toggle and removes the listener. For example, a reply
                // laid out in 4 lines under the limit of 4 is cut to 3 and gets the expand label.
                if (lines > _subTitleTargetLines) {
                    subTitleSwitch.setText("未设置");
                    setSubTitleMaxLines(_subTitleTargetLines);
                    result = false;
                }else {
                    subTitleSwitch.setVisibility(View.GONE);
                    removeSubTitlePreDrawListener();
                }
            }else if (maxLines == _subTitleTargetLines) {
                subTitleSwitch.setText("展开评论");
                // Each click reads the live limit and flips between 3 lines and all lines; the
                // listener in the next branch runs the same code, and only the starting label
                // differs.
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int mm = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (mm == _linesShowAll) {
                            subTitleSwitch.setText("展开评论");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        }else if (mm == _subTitleTargetLines) {
                            subTitleSwitch.setText("收起评论");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            }else if (maxLines == _linesShowAll) {
                subTitleSwitch.setText("收起评论");
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int mm = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (mm == _linesShowAll) {
                            subTitleSwitch.setText("展开评论");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        }else if (mm == _subTitleTargetLines) {
                            subTitleSwitch.setText("收起评论");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            }else {
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }
            return result;
        }
    };

    private final View avatarImageContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = ViewUtil.findViewByID(avatarImageContent, R.id.fresco_simple_drawee_view);

    private final View coverImageContent = findViewByID(R.id.item_cover_content);
    private final SimpleDraweeView coverImage = ViewUtil.findViewByID(coverImageContent, R.id.fresco_simple_drawee_view);

    private final TextView time = findViewByID(R.id.item_time);

    private final TextView name = findViewByID(R.id.item_name);

    private final TextView title = findViewByID(R.id.item_title);

    private final View subTitlePanel = findViewByID(R.id.item_sub_title_panel);
    private final TextView subTitleName = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_name);
    public final TextView subTitle = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title);
    private final TextView subTitleSwitch = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_switch);

    public LikeMeViewHolder(ViewGroup parent) {
        super(R.layout.like_me_list_activity_item, parent);
    }

    private void removeSubTitlePreDrawListener() {
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
    }

    /**
     * Removing before adding keeps the listener registered at most once, since update can run
     * again on the same holder before a pending pre-draw fires.
     */
    private void resetSubTitlePreDrawListener() {
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
        subTitle.getViewTreeObserver().addOnPreDrawListener(subTitleOnPreDrawListener);
    }

    /**
     * Besides applying the limit, records on the bound item whether the reply is fully expanded;
     * when no item is bound, only the view changes.
     */
    private void setSubTitleMaxLines(int maxLines) {
        TextUtil.setMaxLines(subTitle, maxLines);
        if (_item != null) {
            _item._subTitleExpand = (maxLines == _linesShowAll);
        }
    }

    @Override
    public void update(@Nullable LikeMe item) {
        _item = item;
        // The listener is detached first so a queued pre-draw cannot measure while the views are
        // being rebound. It is attached again afterwards, so measuring starts over for the new
        // content.
        removeSubTitlePreDrawListener();
        if (item == null) {
            reset();
        }else {
            fill(item);
        }
        resetSubTitlePreDrawListener();
    }

    private void fill(final LikeMe item) {
        itemView.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(avatarImage, item.face);
        avatarImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "LikeMeViewHolder#onClick#avatarImageContent#will direct to major profile");
                directToMajorProfile(item);
            }
        });

        SimpleDraweeViewHelper.setImageURI(coverImage, item.cover);
        coverImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "LikeMeViewHolder#onClick#coverImageContent#will direct to work or article detail");
                directToDetail(item);
            }
        });

        time.setText(item.createTime);

        name.setText(item.fromName);

        title.setText(item.content);

        // Restores the saved state. An expanded item starts fully open and the listener labels it
        // for collapsing; otherwise the four-line limit starts a fresh measurement.
        if (item._subTitleExpand) {
            setSubTitleMaxLines(_linesShowAll);
        }else {
            setSubTitleMaxLines(_subTitleTargetLinesInit);
        }

        // The panel shows when either the reply text or its author is non-empty; otherwise both
        // texts are cleared so no recycled content remains.
        if (Objects.isEmpty(item.contentReply) && Objects.isEmpty(item.replyCreator)) {
            subTitlePanel.setVisibility(View.GONE);
            subTitleName.setText(null);
            subTitle.setText(null);
        }else {
            subTitlePanel.setVisibility(View.VISIBLE);
            subTitleName.setText(item.replyCreator);
            subTitle.setText(EmotionTextViewUtil.getEmotionSpannable(item.contentReply));
        }
    }

    private void reset() {
        itemView.setOnClickListener(null);

        avatarImageContent.setOnClickListener(null);
        coverImageContent.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(avatarImage, null);

        SimpleDraweeViewHelper.setImageURI(coverImage, null);

        time.setText(null);

        name.setText(null);

        title.setText(null);

        subTitlePanel.setVisibility(View.GONE);
        subTitleName.setText(null);
        subTitle.setText(null);
        // Puts the limit back to the unmeasured value, so the next pre-draw pass starts from that
        // state.
        setSubTitleMaxLines(_subTitleTargetLinesInit);
    }

    /**
     * Picks the participant who is not the logged-in user. For example, with memberFrom 12 and
     * memberTo 40, logging in as 40 gives 12 and logging in as 12 gives 40. With no login id, or
     * when neither side matches, it falls back to the larger id, 40.
     */
    private int getOtherUserId(LikeMe item) {
        int loginUserId = SessionManager.getInstance().getUserId();
        if (loginUserId > 0) {
            if (item.memberFrom == loginUserId) {
                return item.memberTo;
            }
            if (item.memberTo == loginUserId) {
                return item.memberFrom;
            }
        }else {
            AxxLog.e(TAG + " not found login user id");
        }
        return Math.max(item.memberFrom, item.memberTo);
    }

    /**
     * Nothing opens when the id is zero or less or when there is no top activity.
     */
    private void directToMajorProfile(LikeMe item) {
        int userId = getOtherUserId(item);
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * A non-positive object id shows a toast instead of opening a screen, and any other object
     * type is only logged.
     */
    private void directToDetail(LikeMe item) {
        if (item.objectType == 3) { // 3=作品，8=文章
            if (item.objectId <= 0) {
                ToastUtil.show("无作品信息");
            }else {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = WorkDetailActivity.startIntent(activity, item.objectId);
                    activity.startActivity(intent);
                }
            }
        }else if (item.objectType == 8) {
            if (item.objectId <= 0) {
                ToastUtil.show("无文章信息");
            }else {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = ArticleDetailActivity.startIntent(activity, item.objectId);
                    activity.startActivity(intent);
                }
            }
        }else {
            AxxLog.d(TAG + " unknown object type:" + item.objectType);
        }
    }
}
