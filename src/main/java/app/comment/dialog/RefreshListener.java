/*
 * Passes the refresh layout's load-more callback to the comment dialog fragment as
 * loadComments(false), so each load-more gesture at the list's end goes through the fragment's own
 * loading path.
 */
package app.comment.dialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Load-more handler for the comment dialog (pull-to-refresh is off there).
 */
public final class RefreshListener
        implements OnLoadMoreListener
{
    public final CommentDialogFragment fragment;

    public RefreshListener(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onLoadMore(RefreshLayout it) {
        CommentDialogFragment fragment = this.fragment;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The layout argument is only null-checked here, and all the work happens in the fragment.
        Intrinsics.checkNotNullParameter(it, "it");
        fragment.loadComments(false);
    }
}
