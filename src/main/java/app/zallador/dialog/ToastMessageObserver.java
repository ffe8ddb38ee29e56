/*
 * Shows a plain string from an observed value as a toast, after hiding the fragment's loading
 * state.
 */
package app.zallador.dialog;

import androidx.lifecycle.Observer;

import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;

import app.common.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ToastMessageObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public ToastMessageObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		String message = (String) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		zallaDorDialogFragment.hideLoading();
		// A null message throws here, after loading is already hidden, and no toast is shown.
		Intrinsics.checkNotNullExpressionValue(message, "it");
		ToastUtil.showToast(message);
	}
}
