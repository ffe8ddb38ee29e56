/*
 * Throttles clicks on a reference-picture cell. A click that also passes ViewUtils.isValidClick
 * runs RemovePictureAction for the adapter and holder through ViewUtils.runSuspend.
 */
package app.zallador.dialog;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView;

import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ReferenceItemClickListener implements View.OnClickListener {
	public final View view;
	public final ReferencePictureView.ReferencePictureAdapter pictureCallback;
	public final ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder pictureItem;

	public ReferenceItemClickListener(View view, int i, ReferencePictureView.ReferencePictureAdapter referencePictureAdapter, ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder referencePictureViewHolder) {
		this.view = view;
		this.pictureCallback = referencePictureAdapter;
		this.pictureItem = referencePictureViewHolder;
	}

	@Override
	public final void onClick(View view) {
		if (!(this.view.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) || System.currentTimeMillis() - ((Long) this.view.getTag(R.id.common_tag_id_view_clicked_current_time)).longValue() >= 1000) {
			// The current time is written straight into the tag before the validity check. So a
			// click that isValidClick rejects still starts a new 1000 ms window.
			this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
			// Throws if the clicked view is null.
			Intrinsics.checkNotNullExpressionValue(view, "it");
			if (ViewUtils.isValidClick(view)) {
				ViewUtils.runSuspend(null, new RemovePictureAction(this.pictureCallback, this.pictureItem), 1);
			}
		}
	}
}
