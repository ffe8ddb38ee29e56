/*
 * Single shared observer that shows each emitted String message as a toast.
 */
package app.comment.dialog;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import com.milera.community.ui.comment.view.CommentDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ToastObserver implements Observer {
    public static final ToastObserver INSTANCE = new ToastObserver();

    @Override
    public final void onChanged(Object data) {
        String message = (String) data;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        // A null message fails this check and throws before any toast is shown.
        Intrinsics.checkNotNullExpressionValue(message, "it");
        ToastUtil.showToast(message);
    }
}
