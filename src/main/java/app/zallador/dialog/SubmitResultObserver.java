/*
 * Completes a submit after hiding the loading state. A failure toasts the server's message or the
 * no-network fallback. A success tries to post a form card to ZallaDorCardEvents and then
 * dismisses the fragment; the card takes its design category, price and delivery time from the
 * input content view and its id from the response data.
 */
package app.zallador.dialog;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.im.imui.ui.bean.ZallaDorCardPayload;
import com.milera.community.R;
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;
import com.milera.community.ui.dialog.view.zallador.InputContentView;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import im.event.ZallaDorCardEvents;
import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitResultObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public SubmitResultObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		WrapResponse wrapResponse = (WrapResponse) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		zallaDorDialogFragment.hideLoading();
		if (!wrapResponse.isSuccessful()) {
			ToastUtil.showToast(TextUtils.isEmpty(wrapResponse.getMsg()) ? ViewUtils.getString(R.string.common_text_no_net) : wrapResponse.getMsg());
		} else {
			ZallaDorViewScreen zallaDorViewScreen = zallaDorDialogFragment.formViews;
			if (zallaDorViewScreen != null) {
				// The input content view is found once and cached on the form.
				if (zallaDorViewScreen.inputContentView == null) {
					zallaDorViewScreen.inputContentView = (InputContentView) zallaDorViewScreen.rootView.findViewById(R.id.tv_input_content_view);
				}
				InputContentView inputContentView = zallaDorViewScreen.inputContentView;
				ZallaDorSubmitBean content = inputContentView == null ? null : inputContentView.getContent();
				// The card is built from the form's current content, not from the response.
				ZallaDorCardPayload zallaDorCardPayload = content == null ? null : new ZallaDorCardPayload(content.getDesignCategory(), content.getPrice(), content.getDeliveryTime(), new com.im.imui.ui.bean.Id());
				if (zallaDorCardPayload != null) {
					String cardId = (String) wrapResponse.getData();
					if (cardId == null) {
						cardId = "";
					}
					// A null or empty card id skips the post. For example, null data becomes ""
					// and nothing is sent.
					if (!TextUtils.isEmpty(cardId)) {
						// 需求表单数据
						zallaDorCardPayload.setId(cardId);
						ZallaDorCardEvents.getFormCardData().postValue(zallaDorCardPayload);
					}
				}
			}
			// Dismissal happens on every success, including when no card was posted or formViews
			// is null.
			zallaDorDialogFragment.dismiss();
		}
	}
}
