/*
 * Binds an @-mention entry to a list row: sender avatar, cover image, time, name, title and, when
 * present, the quoted original comment with its author. The quoted comment is cut to three lines,
 * with a switch to expand and collapse it. A pre-draw listener, re-armed on every update, measures
 * the laid-out text and picks the switch state. The chosen state is stored on the item, so a
 * recycled row shows it the same way. Row, avatar and cover clicks hand the item to
 * AtMeListActivity for a reply, or open a profile, work or article screen from the top activity.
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
import com.milera.community.api.entity.AtMe;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.ui.AtMeListActivity;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.thirdplatform.ZcoolEvent;

public class AtMeViewHolder extends ViewHolderWrapper implements Updatable<AtMe> {
    private static final String TAG = "AtMeViewHolder";

    /**
     * The subtitle is first laid out with four lines so the listener can tell whether the text
     * needs more than the three it is finally cut to; MAX_VALUE stands for fully expanded.
     */
    private static final int _subTitleTargetLinesInit = 4;
    private static final int _subTitleTargetLines = _subTitleTargetLinesInit - 1;
    private static final int _linesShowAll = Integer.MAX_VALUE;

    private View avatarImageContent = this.findViewByID(R.id.item_avatar_content);
    private SimpleDraweeView avatarImage = ViewUtil.findViewByID(avatarImageContent, R.id.fresco_simple_drawee_view);

    private View coverImageContent = this.findViewByID(R.id.item_cover_content);
    private SimpleDraweeView coverImage = ViewUtil.findViewByID(coverImageContent, R.id.fresco_simple_drawee_view);

    private TextView time = (TextView) this.findViewByID(R.id.item_time);
    private TextView name = (TextView) this.findViewByID(R.id.item_name);
    private TextView title = (TextView) this.findViewByID(R.id.item_title);

    private View subTitlePanel = this.findViewByID(R.id.item_sub_title_panel);

    private TextView subTitleName = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_name);
    public final TextView subTitle = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title);
    private TextView subTitleSwitch = ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_switch);

    public AtMeViewHolder(ViewGroup root) {
        super(R.layout.at_me_list_activity_item, root);
    }

    /**
     * Runs before each draw while registered and reads back the limit that fill set: 4 means not
     * yet measured, 3 means collapsed, MAX_VALUE means expanded. Returning false cancels the
     * current frame so the next pass sees the reduced limit.
     */
    private ViewTreeObserver.OnPreDrawListener subTitleOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            boolean remove = true;
            // Each pass starts with the switch shown and without a click handler; the branches
            // below hide it or attach a handler.
            subTitleSwitch.setVisibility(View.VISIBLE);
            subTitleSwitch.setOnClickListener(null);

            int lines = subTitle.getLineCount();
            int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
            if (maxLines == _subTitleTargetLinesInit) {
                // Under a cap of four, a count of three or fewer means the whole text already
                // fits, so no switch is needed and the listener is removed.
                if (lines <= _subTitleTargetLines) {
                    subTitleSwitch.setVisibility(View.GONE);
                    removeSubTitlePreDrawListener();
                } else {
                    subTitleSwitch.setText("未设置");
                    // The text is too long, so it is cut to three lines and the listener stays;
                    // its next pass takes the three-line branch, which installs the toggle and
                    // replaces the label set here.
                    setSubTitleMaxLines(_subTitleTargetLines);
                    remove = false;
                }
            } else if (maxLines == _subTitleTargetLines) {
                subTitleSwitch.setText("展开评论");
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads the current limit on each click instead of a captured
                        // value and flips between three lines and all lines; setSubTitleMaxLines
                        // also records the choice on the item.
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
                // Any other limit means something outside this listener changed maxLines on the
                // TextView, which these states do not cover.
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }
            return remove;
        }
    };

    private void removeSubTitlePreDrawListener() {
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
    }

    /**
     * Removing before adding keeps exactly one registration of the listener, however many times
     * update runs.
     */
    private void resetSubTitlePreDrawListener() {
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
        subTitle.getViewTreeObserver().addOnPreDrawListener(subTitleOnPreDrawListener);
    }

    private void setSubTitleMaxLines(int maxLines) {
        TextUtil.setMaxLines(subTitle, maxLines);
        // The flag lives on the item, not the holder, so the state follows the data when this
        // holder is rebound; with no item bound, only the view changes.
        if (this._item != null) {
            this._item._subTitleExpand = (maxLines == _linesShowAll);
        }
    }

    private AtMe _item;

    @Override
    public void update(@Nullable final AtMe item) {
        // _item is set before fill or reset so that setSubTitleMaxLines there writes to the new
        // item and not to the one bound before.
        this._item = item;
        // The listener is detached while the views change, then re-armed so it measures the new
        // text on the next draw.
        this.removeSubTitlePreDrawListener();
        if (item == null) {
            reset();
        } else {
            fill(item);
        }
        this.resetSubTitlePreDrawListener();
    }

    private void fill(final AtMe item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "AtMeViewHolder#onClick#itemView");
                onItemClick(item);
            }
        });

        SimpleDraweeViewHelper.setImageURI(avatarImage, item.face);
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

        time.setText(item.createDate);
        name.setText(item.fromName);
        title.setText(item.title);

        // A previously expanded item starts fully shown; otherwise it goes back to the four-line
        // measuring limit so the listener can decide again.
        if (item._subTitleExpand) {
            setSubTitleMaxLines(_linesShowAll);
        } else {
            setSubTitleMaxLines(_subTitleTargetLinesInit);
        }

        // The panel shows when either the quoted text or its author is non-empty; the field names
        // are used as the entity declares them.
        if (!Objects.isEmpty(item.OriginalCnetent) || !Objects.isEmpty(item.OriginalCreator)) {
            subTitlePanel.setVisibility(View.VISIBLE);
            subTitleName.setText(item.OriginalCreator);
            subTitle.setText(EmotionTextViewUtil.getEmotionSpannable(item.OriginalCnetent));
        } else {
            subTitlePanel.setVisibility(View.GONE);
            subTitleName.setText(null);
            subTitle.setText(null);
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

        // Leaves the subtitle at the measuring limit, so with empty text the listener then counts
        // no more than three lines and hides the switch.
        setSubTitleMaxLines(_subTitleTargetLinesInit);
    }

    /**
     * Replies go through the activity, found as the current top activity; if that is missing or is
     * not an AtMeListActivity, the click only logs an error.
     */
    private void onItemClick(AtMe item) {
        Activity atTopActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (atTopActivity == null) {
            AxxLog.e(TAG + " not found top activity");
        } else if (!(atTopActivity instanceof AtMeListActivity)) {
            AxxLog.e(TAG + " top activity is not AtMeListActivity " + atTopActivity);
        } else {
            AtMeListActivity activity = (AtMeListActivity) atTopActivity;
            activity.reply(item);
        }
    }

    private void directToMajorProfile(AtMe item) {
        int userId = item.mid;
        // Non-positive ids count as no user and the click does nothing; otherwise
        // ProfileMajorActivity gets the id under the user_id extra.
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

    private void directToDetail(AtMe item) {
        // Only types 3 and 8 open a screen. A non-positive objId shows a toast instead, a missing
        // top activity skips the launch, and other types are only logged.
        if (item.objType == 3) {
            //work
            if (item.objId <= 0) {
                ToastUtil.show("无作品信息");
            } else {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = WorkDetailActivity.startIntent(activity, item.objId);
                    activity.startActivity(intent);
                }
            }
        } else if (item.objType == 8) {
            //article
            if (item.objId <= 0) {
                ToastUtil.show("无文章信息");
            } else {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = ArticleDetailActivity.startIntent(activity, item.objId);
                    activity.startActivity(intent);
                }
            }
        } else {
            AxxLog.d(TAG + " unknown object type:" + item.objType);
        }
    }

}
