/*
 * Send-button click handler for the comment input, using the same one-second timestamp debounce as
 * the emoji toggle. It trims the typed text, ignores empty input, and rejects text longer than
 * maxInputLength with a toast. A user without a bound phone on a live AppCompatActivity gets the
 * login prompt instead. Only then does the text go to the input view's sendAction, and the field
 * is cleared, focus dropped and the emoji box hidden.
 */
package app.comment.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.common.ToastUtil;
import app.community.util.LoginHelper;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.ui.comment.view.CommentInputView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SendButtonListener
        implements View.OnClickListener
{
    public final View button;
    public final CommentInputView inputView;

    public SendButtonListener(View button, int i, CommentInputView commentInputView) {
        this.button = button;
        this.inputView = commentInputView;
    }

    @Override
    public final void onClick(View it) {
        if (this.button.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) {
            Object tag = this.button.getTag(R.id.common_tag_id_view_clicked_current_time);
            if (System.currentTimeMillis() - ((Long) tag).longValue() < 1000) {
                return;
            }
        }
        View view = this.button;
        StringFormatter.trackClick(view, R.id.common_tag_id_view_clicked_current_time, it, "it");
        CommentInputView commentInputView = this.inputView;
        // Trimming makes whitespace-only input count as empty, and "  hi " is sent as "hi".
        String commentContent = StringsKt.trim((CharSequence) ((EditText) commentInputView.findCachedView(com.milera.community.R.id.mInputEdittext)).getText().toString()).toString();
        boolean isEmpty = commentContent.length() == 0;
        if (!isEmpty) {
            // The limit is checked on the trimmed length in UTF-16 chars. With a limit of 2000,
            // 2001 chars give the toast and leave the text in the field.
            if (commentContent.length() > this.inputView.maxInputLength) {
                ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_max_input_char_with_2000));
                return;
            }


            Context ctx = this.inputView.getContext();
            // The login prompt needs an AppCompatActivity context that is still alive. With any
            // other context the send goes ahead.
            if (ctx instanceof AppCompatActivity &&
                    ViewUtils.isActivityAlive(ctx) &&
                    !LoginHelper.hasBoundPhone()) {
                LoginHelper.INSTANCE.showLoginIfNeeded((FragmentActivity) ctx, true);
                return;
            }

            // sendAction gets the trimmed text before the field is cleared, and the same trimmed
            // text is what the length check measured.
            this.inputView.sendAction.invoke(commentContent);

            ((EditText) this.inputView.findCachedView(com.milera.community.R.id.mInputEdittext)).setText("");

            this.inputView.clearInputFocus();

            FrameLayout frameLayout = (FrameLayout) this.inputView.findCachedView(com.milera.community.R.id.mEmojiLayoutBox);
            Intrinsics.checkNotNullExpressionValue(frameLayout, "mEmojiLayoutBox");
            ViewUtils.hide(frameLayout);
        }
    }
}
