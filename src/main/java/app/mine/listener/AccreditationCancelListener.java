/*
 * Closes an InstitutionalAccreditationDialog when its cancel view is clicked, ignoring a click
 * that comes within 1000 ms of the time held in that view's tag.
 */
package app.mine.listener;

import android.view.View;

import com.milera.common.R;
import app.outline.StringFormatter;

public final class AccreditationCancelListener implements View.OnClickListener {
    public final View $view;
    public final InstitutionalAccreditationDialog dialog;

    public AccreditationCancelListener(View view, int i, InstitutionalAccreditationDialog institutionalAccreditationDialog) {
        this.$view = view;
        this.dialog = institutionalAccreditationDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Example: a tag of 5000 and a clock of 5600 give 600, which is below 1000, so nothing
        // happens; a missing or non-Long tag always lets the click through.
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.recordClick(this.$view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            this.dialog.dismiss();
        }
    }
}
