/*
 * Updates the comment dialog's title with the total comment count, but only when the fragment is
 * not in reply mode, then refreshes the input view and the comment list. The emitted value must be
 * an Integer or the cast throws. A negative count shows the bare title and returns before any
 * refresh, while a null count skips the title but still refreshes the input view and the adapter.
 */
package app.comment.dialog;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.comment.view.CommentInputView;

import kotlin.jvm.internal.Intrinsics;

public final class CommentCountObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public CommentCountObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onChanged(Object commentsOnSize) {
        CommentDialogFragment fragment = this.fragment;
        Integer num = (Integer) commentsOnSize;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (!fragment.replyMode) {
            if (num != null) {
                int count = num.intValue();
                // Negative count: the title gets no number and the early return skips the input
                // refresh and the adapter notify.
                if (count < 0) {
                    TextView v = fragment.titleView;
                    if (v != null) {
                        v.setText(ViewUtils.getString(R.string.text_all_comment));
                    }
                    return;
                }
                // With a count of 12 the title reads the all-comments string followed by " 12",
                // and the same Integer is kept as the title view's tag.
                String text = ViewUtils.getString(R.string.text_all_comment) + " " + count;
                TextView v2 = fragment.titleView;
                if (v2 != null) {
                    v2.setText(text);
                }
                TextView v3 = fragment.titleView;
                if (v3 != null) {
                    v3.setTag(num);
                }

            }
            CommentInputView commentInputView = fragment.inputView;
            if (commentInputView != null) {
                commentInputView.refreshViews();
            }
            fragment.commentAdapter.notifyDataSetChanged();
        }
    }
}
