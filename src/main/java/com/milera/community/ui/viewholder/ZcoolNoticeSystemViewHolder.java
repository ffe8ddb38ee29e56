/*
 * Binds a ZcoolNotice into a row with a fixed avatar and name, the notice time, a title and an
 * optional body, both with web links added, and collapses a long body to three lines behind a
 * toggle. Subclasses change only the name and the avatar URI. update detaches a pre-draw listener,
 * fills or clears the views, then attaches the listener again. At the next draw that listener
 * measures the body, collapses it if needed, wires the toggle and removes itself. The expanded
 * state is written back onto the bound item, so rebinding the same item keeps it open.
 */
package com.milera.community.ui.viewholder;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.util.TextUtil;
import com.milera.community.R;
import com.milera.community.api.entity.ZcoolNotice;
import com.milera.community.util.LinkifyUtil;

public class ZcoolNoticeSystemViewHolder extends ViewHolderWrapper implements Updatable<ZcoolNotice> {

    private static final String TAG = "ZcoolNoticeSystemViewHolder";

    /**
     * The three limits are told apart by value: MAX_VALUE means expanded, 3 means collapsed, and 4
     * marks a body not yet measured.
     */
    private static final int _linesShowAll = Integer.MAX_VALUE;
    private static final int _subTitleTargetLines = 3;
    /**
     * One line above the target lets the measuring pass tell a body that fits from one that
     * overflows; a body of exactly three lines stays uncollapsed and gets no toggle.
     */
    private static final int _subTitleTargetLinesInit = _subTitleTargetLines + 1;
    /**
     * Holds the bound item so setSubTitleMaxLines can record the expansion on it; it is null while
     * the row is cleared.
     */
    private ZcoolNotice _item;

    private ViewTreeObserver.OnPreDrawListener subTitleOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            boolean shouldDraw = true;

            // Each pass starts with the toggle visible and without a handler, so nothing from a
            // previous item carries over.
            subTitleSwitch.setVisibility(View.VISIBLE);
            subTitleSwitch.setOnClickListener(null);

            int lines = subTitle.getLineCount();
            int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
            // Example: a six-line body bound fresh starts at a limit of 4 and its line count
            // exceeds 3, so the limit drops to 3 and this frame is skipped. The listener stays
            // attached, and the next pass takes the collapsed branch, wires the toggle and
            // detaches. A two-line body instead hides the toggle and detaches at once.
            if (maxLines == _subTitleTargetLinesInit) {
                if (lines <= _subTitleTargetLines) {
                    //不超过，关闭多余的控件
                    subTitleSwitch.setVisibility(View.GONE);
                    removeSubTitlePreDrawListener();
                } else {
                    //超过，折叠
                    subTitleSwitch.setText("未设置");
                    setSubTitleMaxLines(_subTitleTargetLines);
                    // Returning false cancels the current draw, so the row is never shown at four
                    // lines before it collapses.
                    shouldDraw = false;
                }
            } else if (maxLines == _subTitleTargetLines) {
                //折叠状态，切换到展开
                subTitleSwitch.setText("展开");
                // The handler reads the current limit on each tap and flips it between 3 and
                // MAX_VALUE, updating the label and the item's expanded flag through
                // setSubTitleMaxLines.
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            //展开状态，切换折叠
                            subTitleSwitch.setText("展开");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        } else if (maxLines == _subTitleTargetLines) {
                            //折叠状态，切换展开
                            subTitleSwitch.setText("收起");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            } else if (maxLines == _linesShowAll) {
                //展开状态，切换到折叠
                subTitleSwitch.setText("收起");
                // This branch is reached when fill restored an expanded item; the toggle is wired
                // the same way but starts with the other label.
                subTitleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxLines = TextUtil.getMaxLines(subTitle, _subTitleTargetLinesInit);
                        if (maxLines == _linesShowAll) {
                            //展开状态，切换折叠
                            subTitleSwitch.setText("展开");
                            setSubTitleMaxLines(_subTitleTargetLines);
                        } else if (maxLines == _subTitleTargetLines) {
                            //折叠状态，切换展开
                            subTitleSwitch.setText("收起");
                            setSubTitleMaxLines(_linesShowAll);
                        }
                    }
                });
                removeSubTitlePreDrawListener();
            } else {
                // Only the three limits set by this class are handled; any other value throws.
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }

            return shouldDraw;
        }
    };

    private final View avatarImageContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarImageContent, R.id.fresco_simple_drawee_view);
    private final TextView time = (TextView) findViewByID(R.id.item_time);
    private final TextView name = (TextView) findViewByID(R.id.item_name);
    private final TextView title = (TextView) findViewByID(R.id.item_title);
    private final View subTitlePanel = findViewByID(R.id.item_sub_title_panel);
    public final TextView subTitle = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title);
    private final TextView subTitleSwitch = (TextView) ViewUtil.findViewByID(subTitlePanel, R.id.item_sub_title_switch);

    public ZcoolNoticeSystemViewHolder(ViewGroup parent) {
        super(R.layout.zcool_notices_activity_item_system, parent);
    }

    private void removeSubTitlePreDrawListener() {
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
    }

    private void resetSubTitlePreDrawListener() {
        // Removing before adding keeps the listener registered at most once when update runs
        // repeatedly on a recycled holder.
        subTitle.getViewTreeObserver().removeOnPreDrawListener(subTitleOnPreDrawListener);
        subTitle.getViewTreeObserver().addOnPreDrawListener(subTitleOnPreDrawListener);
    }

    private void setSubTitleMaxLines(int maxLines) {
        // Every limit change goes through this method so the item's expanded flag stays in step
        // with the view.
        TextUtil.setMaxLines(subTitle, maxLines);

        if (_item != null) {
            _item._subTitleExpand = maxLines == _linesShowAll;
        }
    }

    @Override
    public void update(@Nullable ZcoolNotice item) {
        _item = item;

        // Detaching here and reattaching after filling means the measuring pass runs again against
        // the newly bound text, even if it had already removed itself.
        removeSubTitlePreDrawListener();
        {
            if (item == null) {
                reset();
            } else {
                fill(item);
            }
        }
        resetSubTitlePreDrawListener();
    }

    protected String getTitleName() {
        return "站酷公告";
    }

    protected String getAvatarImageUrl() {
        return "res://zcool/2130837779";
    }

    private void fill(ZcoolNotice item) {
        itemView.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(avatarImage, getAvatarImageUrl());
        time.setText(item.createTime);
        name.setText(getTitleName());

        title.setText(item.titleFormat);
        LinkifyUtil.addWebUrlLinks(title);
        // The limit is set before the text, so the next pre-draw pass sees either the expanded
        // marker or the unmeasured value 4.
        if (item._subTitleExpand) {
            setSubTitleMaxLines(_linesShowAll);
        } else {
            setSubTitleMaxLines(_subTitleTargetLinesInit);
        }
        // Emptiness is tested on content, while contentFormat is the text actually displayed.
        if (!Objects.isEmpty(item.content)) {
            subTitlePanel.setVisibility(View.VISIBLE);
            subTitle.setText(item.contentFormat);
            LinkifyUtil.addWebUrlLinks(subTitle);
        } else {
            subTitlePanel.setVisibility(View.GONE);
            subTitle.setText(null);
        }
    }

    private void reset() {
        itemView.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        time.setText(null);
        name.setText(null);
        title.setText(null);
        subTitlePanel.setVisibility(View.GONE);
        subTitle.setText(null);
        // Resetting to 4 leaves the row ready to be measured; _item is null here, so no flag is
        // written.
        setSubTitleMaxLines(_subTitleTargetLinesInit);
    }

}
