/*
 * Collapses a comment's text: a click clears the bean's extend flag and asks the owning holder to
 * rebind the content view from it.
 */
package app.comment.ui.click;

import android.view.View;

import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.holder.CommentItemHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CommentCollapseClickListener implements View.OnClickListener {
    public final CommentBean item;
    public final CommentItemHolder owner;
    public final CommentItemHolder.ItemHolder holder;

    public CommentCollapseClickListener(CommentBean item, CommentItemHolder owner, CommentItemHolder.ItemHolder holder) {
        this.item = item;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        CommentBean it = this.item;
        CommentItemHolder this$0 = this.owner;
        CommentItemHolder.ItemHolder $holder = this.holder;

        // All three captured references are null-checked before the flag changes, so a null
        // capture throws without altering the bean.
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter($holder, "$holder");

        it.setExtend(false);
        this$0.bindContent($holder, it);
    }
}
