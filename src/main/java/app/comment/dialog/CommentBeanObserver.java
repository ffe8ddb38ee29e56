package app.comment.dialog;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CommentBeanObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public CommentBeanObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    /**
     * The value must be a CommentBean, or the cast throws. Each emission starts a new
     * DismissAndRefreshAction for this fragment, posted to the main thread through ViewUtils.post.
     */
    @Override
    public final void onChanged(Object data) {
        CommentDialogFragment fragment = this.fragment;
        CommentBean commentBean = (CommentBean) data;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewUtils.post(null, new DismissAndRefreshAction(fragment, commentBean), 1);
    }
}
