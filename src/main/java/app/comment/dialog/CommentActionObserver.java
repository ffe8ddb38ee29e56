package app.comment.dialog;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CommentActionObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public CommentActionObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    /**
     * The value must be a CommentBean. Each emission starts its own CommentReloadAction for this
     * fragment, posted to the main thread via ViewUtils.post.
     */
    @Override
    public final void onChanged(Object data) {
        CommentDialogFragment fragment = this.fragment;
        CommentBean bean = (CommentBean) data;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewUtils.post(null, new CommentReloadAction(fragment, bean), 1);
    }
}
