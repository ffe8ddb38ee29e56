/*
 * Turns a boolean result into one of two outcomes: a listener call with 0 on the details fragment
 * for true, or a network-error toast for false.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.mine.view.MineDetailsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ReloadOnSuccessObserver implements Observer {
    public final MineDetailsFragment fragment;

    public ReloadOnSuccessObserver(MineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Boolean isSuccess = (Boolean) value;
        // A null value throws here, so the observed value must be a non-null Boolean.
        Intrinsics.checkNotNullExpressionValue(isSuccess, "it");
        if (isSuccess.booleanValue()) {
            this.fragment.listener.invoke(0);
        } else {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
        }
    }
}
