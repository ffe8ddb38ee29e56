/*
 * Handles the send-demand button. A click that passes the 1000 ms tag throttle is recorded through
 * StringFormatter.recordClick, then passed to the form's emitClick with code 6 and the scheme of
 * the captured details.
 */
package app.zallador.dialog;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;

import app.outline.StringFormatter;

public final class SendDemandClickListener implements View.OnClickListener {

	public final View view;
	public final ZallaDorViewScreen form;
	public final ZallaDorDetailsBean details;

	public SendDemandClickListener(View view, int i, ZallaDorViewScreen zallaDorViewScreen, ZallaDorDetailsBean zallaDorDetailsBean) {
		this.view = view;
		this.form = zallaDorViewScreen;
		this.details = zallaDorDetailsBean;
	}

	@Override
	public final void onClick(View view) {
		if (!(this.view.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) || System.currentTimeMillis() - ((Long) this.view.getTag(R.id.common_tag_id_view_clicked_current_time)).longValue() >= 1000) {
			StringFormatter.recordClick(this.view, R.id.common_tag_id_view_clicked_current_time, view, "it");
			// The scheme comes from the details captured at construction, so a newer details
			// response matters only once it installs a new listener.
			this.form.emitClick(6, this.details.getScheme());
		}
	}
}
