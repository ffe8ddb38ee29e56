/*
 * On click, copies a competition's link address to the system clipboard as plain text and shows a
 * confirmation toast. The same one-second click throttle is applied through a timestamp tag on the
 * watched view.
 */
package mivaren;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;

import app.base.util.ViewUtils;
import app.common.ToastUtil;
import app.config.AppConfig;

import com.milera.common.R;
import com.milera.community.ui.kingkim.bean.CompetitionBean;

public final class CopyLinkClickListener implements View.OnClickListener {
    public final CompetitionBean bean;
    public final View view;

    public CopyLinkClickListener(View midView, int interval, CompetitionBean competitionBean) {
        super();
        this.view = midView;
        this.bean = competitionBean;
    }

    @Override
    public final void onClick(View it) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // A missing tag or a non-Long tag counts as no earlier click, so the first tap always goes
        // through.
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        String linkAddress = this.bean.getLinkAddress();
        String toastText = ViewUtils.getString(com.milera.community.R.string.text_copied_to_clip_broad);
        Application application = AppConfig.application;
        // The clipboard service is looked up through AppConfig.application. If that service isn't
        // a ClipboardManager, nothing is copied and no toast is shown.
        Object systemService = application.getSystemService("clipboard");
        if (systemService instanceof ClipboardManager) {
            ClipData data = ClipData.newPlainText("Label", linkAddress);
            ((ClipboardManager) systemService).setPrimaryClip(data);
            // Samsung devices show their own clipboard notice
            if (toastText.length() > 0 && !"samsung".equals(Build.BRAND)) {
                // The toast is also skipped when the copied-text string resource is empty, even
                // though the link was already copied.
                ToastUtil.show(toastText);
            }
        }
    }

}
