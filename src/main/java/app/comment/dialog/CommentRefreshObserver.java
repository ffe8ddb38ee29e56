package app.comment.dialog;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CommentRefreshObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public CommentRefreshObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    /**
     * Each emitted value, of any type, is passed unchanged to a new CommentItemClickHandler
     * posted to the main thread via ViewUtils.post.
     */
    @Override
    public final void onChanged(Object it) {
        CommentDialogFragment fragment = this.fragment;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewUtils.post(null, new CommentItemClickHandler(fragment, it), 1);
    }
}
