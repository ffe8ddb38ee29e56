/*
 * Opens reply input for a comment unless the signed-in user wrote it or it is deleted. After the
 * repeat guard, the creator id is turned into a string and compared with the current account's
 * community uid. Only on a mismatch for a comment that is not deleted is onInputClick invoked with
 * the comment and its layout position.
 */
package app.comment.ui.click;

import android.app.Application;
import android.view.View;

import lib.member.account.AccountSdk;
import account.model.UserInfo;
import app.base2.BaseApplication;
import com.milera.common.R;
import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.holder.CommentItemHolder;

import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class CommentReplyClickListener implements View.OnClickListener {
    public final View view;
    public final CommentBean comment;
    public final CommentItemHolder holder;
    public final CommentItemHolder.ItemHolder itemHolder;

    public CommentReplyClickListener(View view, int i, CommentBean comment, CommentItemHolder holder, CommentItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.comment = comment;
        this.holder = holder;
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

        // 回复用户回复的评论
        String creator = String.valueOf(this.comment.getCreator());
        Application instance = BaseApplication.sApplication;
        // Throws when the application instance is not set, before any account lookup.
        Intrinsics.checkNotNullExpressionValue(instance, "getApplication()");
        UserInfo currentUser = AccountSdk.getCurrentUser(instance);
        if (!Intrinsics.areEqual(creator, currentUser == null ? null : currentUser.getCommunityUid()) && !this.comment.isDeleted())
            holder.onInputClick.invoke(comment, itemHolder.getLayoutPosition());
    }
}
