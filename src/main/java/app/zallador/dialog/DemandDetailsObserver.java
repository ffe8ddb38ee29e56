/*
 * Fills the form views from a details response, but only when the form is not in edit mode. A
 * failed response or missing data shows the no-network toast. Otherwise it shows the input line
 * and the bottom box, hides the clean-form button, binds six detail fields through bindContent,
 * shows or hides the reference pictures and wires the send button. ParsedDemandObserver works only
 * in edit mode, and this observer does nothing in that mode.
 */
package app.zallador.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;
import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 获取了解详情数据回调
 */
public final class DemandDetailsObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public DemandDetailsObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		WrapResponse wrapResponse = (WrapResponse) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		// No path in this observer calls hideLoading.
		if (!wrapResponse.isSuccessful()) {
			ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
			return;
		}
		ZallaDorViewScreen zallaDorViewScreen = zallaDorDialogFragment.formViews;
		if (zallaDorViewScreen != null) {
			ZallaDorDetailsBean zallaDorDetailsBean = (ZallaDorDetailsBean) wrapResponse.getData();
			// In edit mode the response is ignored entirely.
			if (!zallaDorViewScreen.editMode) {
				if (zallaDorDetailsBean == null) {
					ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
					return;
				}
				View inputLineBox = zallaDorViewScreen.rootView.findViewById(R.id.input_line_box);
				if (inputLineBox != null) {
					ViewUtils.show(inputLineBox);
				}
				// The details are copied into a ParseDemandContentBean, so the same bindContent
				// that renders parsed results renders them too.
				zallaDorViewScreen.bindContent(new ParseDemandContentBean(zallaDorDetailsBean.getDesignCategory(), zallaDorDetailsBean.getPrice(), zallaDorDetailsBean.getDeliveryTime(), zallaDorDetailsBean.getScene(), zallaDorDetailsBean.getDesignStyle(), zallaDorDetailsBean.getRemark()));
				View cleanFormButton = zallaDorViewScreen.rootView.findViewById(R.id.tv_clean_demand_form);
				if (cleanFormButton != null) {
					ViewUtils.hide(cleanFormButton);
				}
				View bottomDemandBox = zallaDorViewScreen.rootView.findViewById(R.id.bottom_demand_box);
				if (bottomDemandBox != null) {
					ViewUtils.show(bottomDemandBox);
				}
				// The reference view is looked up once and cached on the form;
				// ParsedDemandObserver reads and fills the same cache.
				if (zallaDorViewScreen.referencePictureView == null) {
					zallaDorViewScreen.referencePictureView = (ReferencePictureView) zallaDorViewScreen.rootView.findViewById(R.id.view_reference);
				}
				// An empty picture list hides the view instead of setting pictures.
				if (zallaDorDetailsBean.getPic().isEmpty()) {
					ReferencePictureView referencePictureView = zallaDorViewScreen.referencePictureView;
					if (referencePictureView != null) {
						ViewUtils.hide(referencePictureView);
					}
				} else {
					ReferencePictureView referencePictureView = zallaDorViewScreen.referencePictureView;
					if (referencePictureView != null) {
						ViewUtils.show(referencePictureView);
					}
					ReferencePictureView referencePictureView2 = zallaDorViewScreen.referencePictureView;
					if (referencePictureView2 != null) {
						referencePictureView2.setPictures(zallaDorDetailsBean.getPic());
					}
				}
				AppCompatTextView appCompatTextView = (AppCompatTextView) zallaDorViewScreen.rootView.findViewById(R.id.tv_send_demand_form);
				if (appCompatTextView != null) {
					// The send button is shown only when a scheme exists. Its listener captures
					// this form and these details, and a new listener is set on every successful
					// response.
					if (TextUtils.isEmpty(zallaDorDetailsBean.getScheme())) {
						ViewUtils.hide(appCompatTextView);
					} else {
						ViewUtils.show(appCompatTextView);
						appCompatTextView.setOnClickListener(new SendDemandClickListener(appCompatTextView, 1000, zallaDorViewScreen, zallaDorDetailsBean));
					}
				}
			}
		}
	}
}
