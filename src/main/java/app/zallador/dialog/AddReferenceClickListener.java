/*
 * Handles a click on a reference-picture cell. For an add entry it launches
 * EmitPictureActionCoroutine for the adapter; otherwise it launches EmitDeletePictureCoroutine for
 * the adapter and this holder. A timestamp tag on the bound view throttles clicks, and the
 * coroutine runs in the lifecycle scope of the clicked view's tree owner.
 */
package app.zallador.dialog;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewKt;

import com.milera.common.R;
import com.milera.community.ui.dialog.view.zallador.ReferenceData;
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import kotlin.jvm.functions.Function2;

public final class AddReferenceClickListener implements View.OnClickListener {

	public final View view;
	public final ReferenceData data;
	public final ReferencePictureView.ReferencePictureAdapter pictureCallback;
	public final ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder pictureItem;

	public AddReferenceClickListener(View view, int i, ReferenceData referenceData, ReferencePictureView.ReferencePictureAdapter referencePictureAdapter, ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder referencePictureViewHolder) {
		this.view = view;
		this.data = referenceData;
		this.pictureCallback = referencePictureAdapter;
		this.pictureItem = referencePictureViewHolder;
	}

	@Override
	public final void onClick(View view) {
		// Goes on when the tag holds no Long or when at least 1000 ms have passed. With tag 5000
		// and now 5800 the gap is 800 and the click is dropped; at now 6000 it passes.
		if (!(this.view.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) || System.currentTimeMillis() - ((Long) this.view.getTag(R.id.common_tag_id_view_clicked_current_time)).longValue() >= 1000) {
			StringFormatter.recordClick(this.view, R.id.common_tag_id_view_clicked_current_time, view, "it");
			boolean add = this.data.isAdd();
			// The owner is looked up from the clicked view. With no owner the click returns
			// without launching anything, but recordClick has already run.
			LifecycleOwner owner = ViewKt.findViewTreeLifecycleOwner(view);
			LifecycleCoroutineScope lifecycleScope;
			Function2 action;
			if (!add) {
				if (owner == null) {
					return;
				}
				lifecycleScope = LifecycleOwnerKt.getLifecycleScope(owner);
				if (lifecycleScope == null) {
					return;
				}
				EmitDeletePictureCoroutine delete = new EmitDeletePictureCoroutine(this.pictureCallback, this.pictureItem);
				// The lambda ignores its scope argument and only forwards the continuation to the
				// coroutine object.
				action = (scope, continuation) -> delete.invoke((kotlin.coroutines.Continuation) continuation);
			} else {
				if (owner == null) {
					return;
				}
				lifecycleScope = LifecycleOwnerKt.getLifecycleScope(owner);
				if (lifecycleScope == null) {
					return;
				}
				EmitPictureActionCoroutine pick = new EmitPictureActionCoroutine(this.pictureCallback);
				action = (scope, continuation) -> pick.invoke((kotlin.coroutines.Continuation) continuation);
			}
			ViewUtils.launch(lifecycleScope, null, null, action, 3, null);
		}
	}
}
