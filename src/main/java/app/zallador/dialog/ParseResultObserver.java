/*
 * Binds a parse response into the form after hiding the loading state. On failure it toasts either
 * the server's message or the generic no-network text.
 */
package app.zallador.dialog;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ParseResultObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public ParseResultObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		WrapResponse wrapResponse = (WrapResponse) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		zallaDorDialogFragment.hideLoading();
		if (wrapResponse.isSuccessful()) {
			ZallaDorViewScreen zallaDorViewScreen = zallaDorDialogFragment.formViews;
			if (zallaDorViewScreen != null) {
				// The response data is passed to bindContent as it is. When formViews is null, a
				// successful result is discarded.
				zallaDorViewScreen.bindContent((ParseDemandContentBean) wrapResponse.getData());
				return;
			}
			return;
		}
		boolean showServerMessage = false;
		// Only error codes 70000 and 70001 show the server's own message. Any other code, null
		// included, shows common_text_no_net.
		if (Intrinsics.areEqual(wrapResponse.getErrorCode(), "70000") || Intrinsics.areEqual(wrapResponse.getErrorCode(), "70001")) {
			showServerMessage = true;
		}
		ToastUtil.showToast(showServerMessage ? wrapResponse.getMsg() : ViewUtils.getString(R.string.common_text_no_net));
	}
}
