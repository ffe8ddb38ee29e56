/*
 * Copies an edited demand back into the form while it is in edit mode; the value arrives as a
 * plain ZallaDorSubmitBean, not a WrapResponse. The six text fields are rebuilt as a
 * ParseDemandContentBean for bindContent, and the pictures go to the cached reference view.
 */
package app.zallador.dialog;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedDemandObserver implements Observer {
	public final ZallaDorDialogFragment fragment;

	public ParsedDemandObserver(ZallaDorDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object value) {
		ZallaDorDialogFragment zallaDorDialogFragment = this.fragment;
		ZallaDorSubmitBean zallaDorSubmitBean = (ZallaDorSubmitBean) value;
		Intrinsics.checkNotNullParameter(zallaDorDialogFragment, "this$0");
		ZallaDorViewScreen zallaDorViewScreen = zallaDorDialogFragment.formViews;
		// A null form, a null value or non-edit mode skips everything. DemandDetailsObserver binds
		// only when editMode is false, so for any one editMode value only one of the two binds.
		if (zallaDorViewScreen != null && zallaDorSubmitBean != null && zallaDorViewScreen.editMode) {
			zallaDorViewScreen.bindContent(new ParseDemandContentBean(zallaDorSubmitBean.getDesignCategory(), zallaDorSubmitBean.getPrice(), zallaDorSubmitBean.getDeliveryTime(), zallaDorSubmitBean.getScene(), zallaDorSubmitBean.getDesignStyle(), zallaDorSubmitBean.getRemark()));
			if (zallaDorViewScreen.referencePictureView == null) {
				zallaDorViewScreen.referencePictureView = (ReferencePictureView) zallaDorViewScreen.rootView.findViewById(R.id.view_reference);
			}
			ReferencePictureView referencePictureView = zallaDorViewScreen.referencePictureView;
			if (referencePictureView != null) {
				// Pictures are set even when the list is empty; this path does not hide the view
				// as DemandDetailsObserver does.
				referencePictureView.setPictures(zallaDorSubmitBean.getPic());
			}
		}
	}
}
