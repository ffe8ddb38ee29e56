/*
 * Handles the confirm click of an InstitutionalAccreditationDialog. It closes the dialog, puts the
 * text of a given text view on the system clipboard, and may show a copy-success toast. Clicks
 * within 1000 ms of the time in the view's tag are ignored.
 */
package app.mine.listener;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.milera.common.R;
import app.config.AppConfig;
import app.common.ToastUtil;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import java.util.Objects;

public final class AccreditationCopyListener implements View.OnClickListener {
    public final View $view;
    public final InstitutionalAccreditationDialog dialog;
    public final AppCompatTextView descThreeView;

    public AccreditationCopyListener(View view, int i, InstitutionalAccreditationDialog institutionalAccreditationDialog, AppCompatTextView appCompatTextView) {
        this.$view = view;
        this.dialog = institutionalAccreditationDialog;
        this.descThreeView = appCompatTextView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.recordClick(this.$view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // The dialog is closed first, but the text is still read from descThreeView
            // afterwards, because the listener keeps its own reference to that view.
            this.dialog.dismiss();
            String content = this.descThreeView.getText().toString();
            String toastText = ViewUtils.getString(com.milera.community.R.string.copy_success);
            Application application = AppConfig.application;
            // The clipboard comes from the application context, not from the clicked view. If the
            // service is not a ClipboardManager, nothing is copied and no toast is shown.
            Object systemService = application.getSystemService("clipboard");
            if (systemService instanceof ClipboardManager) {
                ClipData clipData = ClipData.newPlainText("Label", content);
                ((ClipboardManager) systemService).setPrimaryClip(clipData);
                // The toast is skipped when the copy_success string is empty, and also on devices
                // whose Build.BRAND equals the one brand value checked here.
                if (toastText.length() > 0 && !Objects.equals(Build.BRAND, "samsung")) {
                    ToastUtil.showToast(toastText);
                }
            }
        }
    }
}
