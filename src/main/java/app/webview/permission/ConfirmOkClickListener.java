/*
 * OK-button listener for CommonConfirmFragment: it answers the fragment's callback with true when
 * a callback is set, then dismisses the fragment.
 */
package app.webview.permission;

import android.view.View;

import com.renvozo.webview.fragment.CommonConfirmFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmOkClickListener implements View.OnClickListener {
    public final CommonConfirmFragment fragment;

    public ConfirmOkClickListener(CommonConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CommonConfirmFragment fragment = this.fragment;
        Function1<Boolean, Unit> callback = fragment.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
        // The callback sees true before dismissal is requested, and allowing state loss keeps a
        // late click from throwing IllegalStateException.
        fragment.dismissAllowingStateLoss();
    }
}
