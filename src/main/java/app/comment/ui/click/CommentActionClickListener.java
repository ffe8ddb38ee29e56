/*
 * Handles taps on a comment's option control. After a one-second repeat-click guard, it passes the
 * comment and its current adapter position to the holder's onOptionClick callback.
 */
package app.comment.ui.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.holder.CommentItemHolder;

import app.outline.StringFormatter;

public final class CommentActionClickListener implements View.OnClickListener {
    public final View view;
    public final CommentItemHolder holder;
    public final CommentBean comment;
    public final CommentItemHolder.ItemHolder itemHolder;

    public CommentActionClickListener(View view, int i, CommentItemHolder commentItemHolder, CommentBean commentBean, CommentItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = commentItemHolder;
        this.comment = commentBean;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.view.getTag(clickTimeTagId);
        // 1秒内的重复点击不处理
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.recordClick(this.view, clickTimeTagId, view, "it");

        holder.onOptionClick.invoke(comment, itemHolder.getLayoutPosition());
    }
}
