/*
 * Watches the soft keyboard for the reply dialog and closes the dialog once the keyboard is found
 * hidden. Before closing, it saves any non-blank draft in ReplyDialogViewModel.tagCache, keyed by
 * the reply origin id as a string.
 */
package app.community.dialog.callback;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.community.ui.dialog.view.ReplyDialogFragment;
import com.milera.community.ui.dialog.viewmodel.ReplyDialogViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ReplyKeyboardListener implements KeyboardUtils.OnSoftInputChangedListener {

    public final /* synthetic */ ReplyDialogFragment dialog;

    public ReplyKeyboardListener(ReplyDialogFragment replyDialogFragment) {
        this.dialog = replyDialogFragment;
    }

    @Override
    public final void onSoftInputChanged(int i) {
        ReplyDialogFragment replyDialogFragment = this.dialog;
        Intrinsics.checkNotNullParameter(replyDialogFragment, "this$0");
        FragmentActivity activity = replyDialogFragment.getActivity();
        // The int from the callback is not used; visibility is read again from the activity, and
        // nothing happens while the dialog has no activity.
        if (activity != null && !KeyboardUtils.isSoftInputVisible(activity)) {
            AppCompatEditText appCompatEditText = replyDialogFragment.replyEditText;
            // draftText stays null when the edit text or its text is missing. Otherwise it holds the
            // trimmed text, so whitespace-only input is never cached.
            String draftText = null;
            if (appCompatEditText != null) {
                Editable text = appCompatEditText.getText();
                if (text != null) {
                    CharSequence trim = StringsKt.trim(text);
                    if (trim != null) {
                        draftText = trim.toString();
                    }
                }
            }
            // Keep the unsent draft when the keyboard is closed
            if (!(draftText == null || draftText.length() == 0) && replyDialogFragment.getReplyOriginId() >= 0) {
                // A negative origin id skips saving. For example, id 42 with text "hi " stores
                // "hi" under the key "42".
                ReplyDialogViewModel.tagCache.put(String.valueOf(replyDialogFragment.getReplyOriginId()), String.valueOf(draftText));
            }
            // dismissAllowingStateLoss lets the close go through even after the activity has saved
            // its state.
            replyDialogFragment.dismissAllowingStateLoss();
        }
    }
}
