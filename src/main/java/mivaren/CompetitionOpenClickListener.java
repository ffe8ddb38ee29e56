/*
 * Click listener that opens a competition's link address in a web view, throttled to one accepted
 * click per second by a timestamp tag on the watched view.
 */
package mivaren;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.script.ActivityLauncher;

import com.milera.common.R;
import com.milera.community.ui.kingkim.bean.CompetitionBean;
import com.milera.community.ui.kingkim.holder.CompetitionItemHolder;

public final class CompetitionOpenClickListener implements View.OnClickListener {
    public final CompetitionItemHolder holder;
    public final CompetitionBean bean;
    public final View view;

    public CompetitionOpenClickListener(View midView, int interval, CompetitionItemHolder midHolder, CompetitionBean competitionBean) {
        super();
        this.view = midView;
        this.holder = midHolder;
        this.bean = competitionBean;
    }

    @Override
    public final void onClick(View it) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // The throttle tag is read from the view given to the constructor, not from the clicked
        // view passed to onClick.
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        CompetitionItemHolder midHolder = this.holder;
        Context context = midHolder.context;
        // The page opens only when the holder's context is an AppCompatActivity; otherwise the
        // click is still timestamped but does nothing more.
        if (context instanceof AppCompatActivity)
        {
            // The URL comes from getLinkAddress, and the other flags and the final int are passed
            // to openWebViewDefault as they stand.
            ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, context, this.bean.getLinkAddress(), true, null, false, false, true, false, false, false, null, 924);
        }
    }

}
