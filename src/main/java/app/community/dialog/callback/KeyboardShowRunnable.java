/*
 * Opens the soft keyboard for one edit text, captured when the runnable is built, each time it
 * runs, through KeyboardUtils.showSoftInput.
 */
package app.community.dialog.callback;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.community.ui.dialog.view.ReplyDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardShowRunnable implements Runnable {

    /**
     * Set once in the constructor and checked for null on each run, so a null editText throws
     * before the keyboard call.
     */
    public final /* synthetic */ AppCompatEditText editText;

    public KeyboardShowRunnable(AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
    }

    @Override
    public final void run() {
        AppCompatEditText appCompatEditText = this.editText;
        int i = ReplyDialogFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(appCompatEditText, "$this_apply");
        KeyboardUtils.showSoftInput(appCompatEditText);
    }
}
