/*
 * Handles a load error for the comment dialog that arrives as a String. It dismisses the
 * fragment's loading view if there is one, then passes the message to showErrorMessage.
 */
package app.comment.dialog;

import androidx.lifecycle.Observer;

import com.milera.common.widget.LoadingView;
import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LoadErrorObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public LoadErrorObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onChanged(Object data) {
        CommentDialogFragment fragment = this.fragment;
        String errorMessage = (String) data;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The loading view may be null, and then only dismissal is skipped; the error message is
        // still shown.
        LoadingView loadingView = fragment.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        fragment.showErrorMessage(errorMessage);
    }
}
