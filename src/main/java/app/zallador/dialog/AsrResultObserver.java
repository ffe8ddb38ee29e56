/*
 * Reacts to a recognition result wrapped in WrapResponse. It first hides the fragment's loading
 * state, then does one of three things: toasts an error, toasts and tracks an empty result, or
 * writes the text into the form's content EditText.
 */
package app.zallador.dialog;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.community.tracking.ServiceSheetTracker;
import app.base.util.ViewUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AsrResultObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public AsrResultObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		WrapResponse wrapResponse = (WrapResponse) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		zallaDorDialogFragment.hideLoading();
		if (!wrapResponse.isSuccessful()) {
			// The server message is shown when present; an empty one falls back to
			// text_asr_is_failed_tips.
			ToastUtil.showToast(TextUtils.isEmpty(wrapResponse.getMsg()) ? ViewUtils.getString(R.string.text_asr_is_failed_tips) : wrapResponse.getMsg());
		} else if (TextUtils.isEmpty((CharSequence) wrapResponse.getData())) {
			ToastUtil.showToast(ViewUtils.getString(R.string.text_has_not_asr_content));
			// The asr_file_toast event carries target_uid and card_id, read from the static
			// ServiceSheetTracker fields at this moment.
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("target_uid", ServiceSheetTracker.targetUid);
			hashMap.put("card_id", ServiceSheetTracker.cardId);
			ViewUtils.trackEvent("asr_file_toast", hashMap);
		} else {
			ZallaDorViewScreen zallaDorViewScreen = zallaDorDialogFragment.formViews;
			// If the form views or their edit text do not exist yet, the recognized text is
			// dropped with no message.
			if (zallaDorViewScreen != null) {
				String asrText = (String) wrapResponse.getData();
				EditText editText = zallaDorViewScreen.contentEdit;
				if (editText != null) {
					if (asrText == null) {
						asrText = "";
					}
					editText.setText(asrText);
				}
			}
		}
	}
}
