/*
 * Binds one comment record into a list row: avatar, cover, time and sender name, the comment body
 * as the title, and an optional reply as the sub-title. update stores the record, detaches both
 * pre-draw listeners, fills or clears the views, then re-attaches the listeners. On the next frame
 * each text block checks its line count and decides whether to show an expand/collapse switch.
 * Expansion state is written back into the record's _titleExpand and _subTitleExpand flags, so
 * rebinding the same record restores it. Avatar taps open the other party's profile, and cover
 * taps open a work or article detail screen.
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
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.util.TextUtil;
import com.milera.community.R;
import com.milera.community.api.entity.Comment;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.v2.data.SessionManager;

public class CommentViewHolder extends ViewHolderWrapper implements Updatable<Comment> {
    private static final String TAG = "CommentViewHolder";

    /**
     * Max-lines value meaning no limit; the listeners compare against it to recognise the expanded
     * state.
     */
    private static final int _linesShowAll = Integer.MAX_VALUE;
    private static final int _subTitleTargetLines = 2;
    /**
     * The measuring sizes are one line above the collapsed targets so that overflow can be
     * detected. For example, a sub-title with three or more lines lays out at three lines, and
     * because 3 > 2 it gets collapsed.
     */
    private static final int _subTitleTargetLinesInit = _subTitleTargetLines + 1;
    private static final int _titleTargetLines = 4;
    private static final int _titleTargetLinesInit = _titleTargetLines + 1;

    /**
     * The record currently bound, or null after a null update; setSubTitleMaxLines and
     * setTitleMaxLines write expansion flags into it.
     */
    private Comment _item;

    public CommentViewHolder(ViewGroup container) {
        super(R.layout.comments_activity_item, container);
    }

    /**
     * Field initializers run after the superclass constructor returns, so the inflated layout is
     * already there for findViewByID.
     */
    private final View avatarImageContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(this.avatarImageContent, R.id.fresco_simple_drawee_view);

    private final View coverImageContent = findViewByID(R.id.item_cover_content);
    private final SimpleDraweeView coverImage = (SimpleDraweeView) ViewUtil.findViewByID(this.coverImageContent, R.id.fresco_simple_drawee_view);

    private final TextView time = (TextView) findViewByID(R.id.item_time);
    private final TextView name = (TextView) findViewByID(R.id.item_name);

    private final View titlePanel = findViewByID(R.id.item_title_panel);
    private final TextView title = (TextView) ViewUtil.findViewByID(this.titlePanel, R.id.item_title);
    private final TextView titleSwitch = (TextView) ViewUtil.findViewByID(this.titlePanel, R.id.item_title_switch);

    private final View subTitlePanel = findViewByID(R.id.item_sub_title_panel);
    private final TextView subTitleName = (TextView) ViewUtil.findViewByID(this.subTitlePanel, R.id.item_sub_title_name);
    public final TextView subTitle = (TextView) ViewUtil.findViewByID(this.subTitlePanel, R.id.item_sub_title);
    private final TextView subTitleSwitch = (TextView) ViewUtil.findViewByID(this.subTitlePanel, R.id.item_sub_title_switch);

    // Lays out with one line more than the collapsed size to find out whether the text overflows,
    // then collapses it and shows the expand/collapse switch.
    private ViewTreeObserver.OnPreDrawListener subTitleOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Returning false cancels the current draw so the text can be laid out again. This
            // only happens on the collapse path, and the listener then stays attached for a second
            // pass.
            boolean removePreDrawListener = true;
            subTitleSwitch.setVisibility(View.VISIBLE);
            subTitleSwitch.setOnClickListener(null);
            int lineCount = subTitle.getLineCount();
            // The current max-lines setting shows which phase this is: the measuring size set by
            // fill or reset, the collapsed target, or show-all.
            int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
            if (maxLines == _subTitleTargetLinesInit) {
                if (lineCount > _subTitleTargetLines) {
                    subTitleSwitch.setText("未设置");
                    // This collapses the text to the target and skips the frame. On the next
                    // pre-draw the max lines equal the target, so the branch below installs the
                    // expand handler and detaches the listener.
                    setSubTitleMaxLines(_subTitleTargetLines);
                    removePreDrawListener = false;
                } else {
                    // The text fits within the target, so no switch is needed and no further
                    // passes run.
                    subTitleSwitch.setVisibility(View.GONE);
                    removeSubTitlePreDrawListener();
                }
            } else if (maxLines == _subTitleTargetLines) {
                subTitleSwitch.setText("展开评论");
                // The handler reads the max lines at click time and toggles. Show-all collapses
                // back to the target, the target expands to show-all, and the label changes to
                // match.
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            subTitleSwitch.setText("展开评论");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        } else if (maxLines == _subTitleTargetLines) {
                            subTitleSwitch.setText("收起评论");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            } else if (maxLines == _linesShowAll) {
                subTitleSwitch.setText("收起评论");
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            subTitleSwitch.setText("展开评论");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        } else if (maxLines == _subTitleTargetLines) {
                            subTitleSwitch.setText("收起评论");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            } else {
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }

            return removePreDrawListener;
        }
    };

    /**
     * Detaches the listener so later frames do not repeat the measurement.
     */
    private void removeSubTitlePreDrawListener() {
        this.subTitle.getViewTreeObserver().removeOnPreDrawListener(this.subTitleOnPreDrawListener);
    }

    /**
     * Removing the listener before adding it keeps it from being registered twice when update runs
     * again on the same row.
     */
    private void resetSubTitlePreDrawListener() {
        this.subTitle.getViewTreeObserver().removeOnPreDrawListener(this.subTitleOnPreDrawListener);
        this.subTitle.getViewTreeObserver().addOnPreDrawListener(this.subTitleOnPreDrawListener);
    }

    /**
     * Every sub-title max-lines change goes through here, so _subTitleExpand tracks whether the
     * text is fully shown. Any other value, including the measuring size, clears the flag.
     */
    private void setSubTitleMaxLines(int maxLines) {
        TextUtil.setMaxLines(subTitle, maxLines);
        if (_item != null) {
            _item._subTitleExpand = maxLines == _linesShowAll;
        }
    }

    /**
     * Works the same way as the sub-title listener, but with a four-line target and a five-line
     * measuring size, driving titleSwitch and _titleExpand.
     */
    private ViewTreeObserver.OnPreDrawListener titleOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            boolean removePreDrawListener = true;
            titleSwitch.setVisibility(View.VISIBLE);
            titleSwitch.setOnClickListener(null);
            int lineCount = title.getLineCount();
            int maxLines = TextUtil.getMaxLines(title, _titleTargetLinesInit);
            if (maxLines == _titleTargetLinesInit) {
                if (lineCount > _titleTargetLines) {
                    titleSwitch.setText("未设置");
                    setTitleMaxLines(_titleTargetLines);
                    // Keeps the listener for the second pass, which installs the expand handler.
                    removePreDrawListener = false;
                } else {
                    titleSwitch.setVisibility(View.GONE);
                    removeTitlePreDrawListener();
                }
            } else if (maxLines == _titleTargetLines) {
                titleSwitch.setText("展开评论");
                titleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(title, _titleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            titleSwitch.setText("展开评论");
                            setTitleMaxLines(_titleTargetLines);
                        } else if (maxLines == _titleTargetLines) {
                            titleSwitch.setText("收起评论");
                            setTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeTitlePreDrawListener();
            } else if (maxLines == _linesShowAll) {
                titleSwitch.setText("收起评论");
                titleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(title, _titleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            titleSwitch.setText("展开评论");
                            setTitleMaxLines(_titleTargetLines);
                        } else if (maxLines == _titleTargetLines) {
                            titleSwitch.setText("收起评论");
                            setTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeTitlePreDrawListener();
            } else {
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }

            return removePreDrawListener;
        }
    };

    private void removeTitlePreDrawListener() {
        this.title.getViewTreeObserver().removeOnPreDrawListener(this.titleOnPreDrawListener);
    }

    private void resetTitlePreDrawListener() {
        this.title.getViewTreeObserver().removeOnPreDrawListener(this.titleOnPreDrawListener);
        this.title.getViewTreeObserver().addOnPreDrawListener(this.titleOnPreDrawListener);
    }

    /**
     * Mirrors setSubTitleMaxLines, keeping _titleExpand true only while the title shows all lines.
     */
    private void setTitleMaxLines(int maxLines) {
        TextUtil.setMaxLines(title, maxLines);
        if (_item != null) {
            _item._titleExpand = maxLines == _linesShowAll;
        }
    }

    /**
     * The listeners are detached before filling and re-attached after it. Each bind therefore
     * starts one fresh measurement per text block, even if the previous bind never finished its
     * two-pass collapse.
     */
    @Override
    public void update(@androidx.annotation.Nullable Comment item) {
        // Stored before fill or reset so that the max-lines setters update the new record rather
        // than the previously bound one.
        _item = item;

        removeSubTitlePreDrawListener();
        removeTitlePreDrawListener();

        if (item == null) {
            reset();
        } else {
            fill(item);
        }

        resetSubTitlePreDrawListener();
        resetTitlePreDrawListener();
    }

    private void fill(final Comment item) {
        SimpleDraweeViewHelper.setImageURI(avatarImage, item.face);
        // Both click listeners capture the bound record, so rebinding replaces them.
        avatarImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToMajorProfile(item);
            }
        });
        SimpleDraweeViewHelper.setImageURI(coverImage, item.cover);
        coverImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToDetail(item);
            }
        });
        time.setText(item.createTime);
        name.setText(item.fromName);

        // A saved expanded state restores show-all directly. Otherwise the measuring size is
        // applied so the pre-draw pass decides whether to collapse.
        if (item._titleExpand) {
            setTitleMaxLines(_linesShowAll);
        } else {
            setTitleMaxLines(_titleTargetLinesInit);
        }
        // Visibility depends on the raw content being non-empty, while the text actually displayed
        // is contentEmotion.
        if (!Objects.isEmpty(item.content)) {
            this.titlePanel.setVisibility(View.VISIBLE);
            title.setText(item.contentEmotion);
        } else {
            this.titlePanel.setVisibility(View.GONE);
            title.setText(null);
        }

        if (item._subTitleExpand) {
            setSubTitleMaxLines(_linesShowAll);
        } else {
            setSubTitleMaxLines(_subTitleTargetLinesInit);
        }
        // The reply panel is shown when either the reply text or its author is present; with only
        // an author, subTitle still receives contentReplyEmotion.
        if (Objects.isEmpty(item.contentReply) && Objects.isEmpty(item.replyCreator)) {
            this.subTitlePanel.setVisibility(View.GONE);
            subTitleName.setText(null);
            subTitle.setText(null);
        } else {
            this.subTitlePanel.setVisibility(View.VISIBLE);
            // The author prefix is left out when replyCreator is empty, leaving only the reply
            // text.
            subTitleName.setText(Objects.isEmpty(item.replyCreator) ? null : "回复：" + item.replyCreator);
            subTitle.setText(item.contentReplyEmotion);
        }
    }

    /**
     * Clears every view and click listener for a null record. Because _item is null at this point,
     * the max-lines calls below change no expansion flags.
     */
    private void reset() {
        avatarImageContent.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        coverImageContent.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        time.setText(null);
        name.setText(null);
        name.setOnClickListener(null);

        this.titlePanel.setVisibility(View.GONE);
        title.setText(null);

        this.subTitlePanel.setVisibility(View.GONE);
        subTitleName.setText(null);
        subTitle.setText(null);

        setSubTitleMaxLines(_subTitleTargetLinesInit);
        setTitleMaxLines(_titleTargetLinesInit);
    }

    /**
     * Picks whichever side of the comment is not the logged-in user. For example, with user 7,
     * memberFrom 7 and memberTo 12, it returns 12.
     */
    private int getOtherUserId(Comment item) {
        final int thisUserId = SessionManager.getInstance().getUserId();
        if (thisUserId > 0) {
            if (item.memberFrom == thisUserId) {
                return item.memberTo;
            } else if (item.memberTo == thisUserId) {
                return item.memberFrom;
            }
        } else {
            AxxLog.e(TAG + " not found login user id");
        }
        // Used when no user is logged in or when the user is neither party. For example,
        // memberFrom 5 and memberTo 9 give 9, while two non-positive IDs give a value the caller
        // rejects.
        return Math.max(item.memberFrom, item.memberTo);
    }

    /**
     * Does nothing when the resolved ID is not positive or no top activity is tracked; otherwise
     * the ID is passed as the user_id extra.
     */
    private void directToMajorProfile(Comment item) {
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
     * Chooses the detail screen by objectType. A non-positive objectId shows a toast instead, and
     * unknown types are only logged.
     */
    private void directToDetail(Comment item) {
        // 3: work, 8: article
        if (item.objectType == 3) {
            if (item.objectId <= 0) {
                ToastUtil.show("无作品信息");
            } else {
                // Launches from the top activity rather than from the row's own context; if none
                // is tracked, the tap has no effect.
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = WorkDetailActivity.startIntent(activity, item.objectId);
                    activity.startActivity(intent);
                }
            }
        } else if (item.objectType == 8) {
            if (item.objectId <= 0) {
                ToastUtil.show("无文章信息");
            } else {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = ArticleDetailActivity.startIntent(activity, item.objectId);
                    activity.startActivity(intent);
                }
            }
        } else {
            AxxLog.d(TAG + " unknown object type:" + item.objectType);
        }
    }
}
