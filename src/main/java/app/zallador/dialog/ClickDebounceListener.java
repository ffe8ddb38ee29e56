/*
 * Throttles clicks on a view to one per 1000 ms using the last-click tag. A click that passes only
 * calls StringFormatter.recordClick with the tag id and the clicked view; no other action follows.
 */
package app.zallador.dialog;

import android.view.View;

import com.milera.common.R;

import app.outline.StringFormatter;

public final class ClickDebounceListener implements View.OnClickListener {

	public final View view;

	public ClickDebounceListener(View view, int i) {
		this.view = view;
	}

	@Override
	public final void onClick(View view) {
		if (!(this.view.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) || System.currentTimeMillis() - ((Long) this.view.getTag(R.id.common_tag_id_view_clicked_current_time)).longValue() >= 1000) {
			StringFormatter.recordClick(this.view, R.id.common_tag_id_view_clicked_current_time, view, "it");
		}
	}
}
