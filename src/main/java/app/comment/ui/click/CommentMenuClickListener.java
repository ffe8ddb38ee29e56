/*
 * After the one-second repeat guard, sends the bound comment to the holder's onReplyClick callback
 * without any layout position.
 */
package app.comment.ui.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.holder.CommentItemHolder;

import app.outline.StringFormatter;

public final class CommentMenuClickListener implements View.OnClickListener {
    public final View view;
    public final CommentItemHolder holder;
    public final CommentBean comment;

    public CommentMenuClickListener(View view, int i, CommentItemHolder holder, CommentBean commentBean) {
        this.view = view;
        this.holder = holder;
        this.comment = commentBean;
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

        holder.onReplyClick.invoke(comment);
    }
}
