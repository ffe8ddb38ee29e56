/*
 * Runnable that makes the owning permission dialog's content view visible when it runs; a null
 * contentView is skipped, so running it before the view exists does nothing.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.RequestPermissionDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class RequestPermissionShowListener implements Runnable {
    public final RequestPermissionDialogFragment owner;

    public RequestPermissionShowListener(RequestPermissionDialogFragment requestPermissionDialogFragment) {
        this.owner = requestPermissionDialogFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RequestPermissionDialogFragment requestPermissionDialogFragment = this.owner;
        int i = RequestPermissionDialogFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(requestPermissionDialogFragment, "this$0");
        View view = requestPermissionDialogFragment.contentView;
        // contentView is read when the runnable runs, not when it is built, so a view assigned
        // after construction is still picked up.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
