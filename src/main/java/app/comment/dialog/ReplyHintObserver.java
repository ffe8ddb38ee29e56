/*
 * Reply-mode counterpart of the count observer, acting only when the fragment's replyMode is set.
 * The title always gets the reply text with no number. A non-negative count is stored as the
 * title's tag, then the input view and the reply adapter are refreshed.
 */
package app.comment.dialog;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.comment.view.CommentInputView;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyHintObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public ReplyHintObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onChanged(Object commentsOnSize) {
        CommentDialogFragment fragment = this.fragment;
        Integer num = (Integer) commentsOnSize;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.replyMode) {
            TextView v = fragment.titleView;
            if (v != null) {
                v.setText(ViewUtils.getString(R.string.text_reply));
            }
            if (num != null) {
                // A negative count returns after the title is set, skipping the tag, the input
                // refresh and the adapter notify. A null count skips only the tag.
                if (num.intValue() < 0) {
                    return;
                }
                TextView v2 = fragment.titleView;
                if (v2 != null) {
                    v2.setTag(num);
                }
            }
            CommentInputView commentInputView2 = fragment.inputView;
            if (commentInputView2 != null) {
                commentInputView2.refreshViews();
            }
            fragment.replyAdapter.notifyDataSetChanged();
        }
    }
}
