package app.comment.dialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pull-to-refresh handler for the comment dialog.
 */
public final class RefreshListener
        implements OnRefreshListener
{
    public final CommentDialogFragment fragment;

    public RefreshListener(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onRefresh(RefreshLayout it) {
        CommentDialogFragment fragment = this.fragment;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // Every refresh gesture reloads through loadComments with false. The RefreshLayout is only
        // null-checked.
        fragment.loadComments(false);
    }
}
