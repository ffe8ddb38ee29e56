/*
 * Cancel-button listener for CommonConfirmFragment: it answers the fragment's callback with false
 * when a callback is set, then dismisses the fragment.
 */
package app.webview.permission;

import android.view.View;

import com.renvozo.webview.fragment.CommonConfirmFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmCancelClickListener implements View.OnClickListener {
    public final CommonConfirmFragment fragment;

    public ConfirmCancelClickListener(CommonConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CommonConfirmFragment fragment = this.fragment;
        Function1<Boolean, Unit> callback = fragment.callback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
        // dismissAllowingStateLoss avoids an IllegalStateException when the click lands after the
        // activity has saved its state.
        fragment.dismissAllowingStateLoss();
    }
}
