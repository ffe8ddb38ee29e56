/*
 * Click listener that runs onBackPressed on the given BaseWebActivity but drops clicks that come
 * less than one second after the last recorded one. The last click time lives in a view tag under
 * R.id.common_tag_id_view_clicked_current_time.
 */
package app.page.callback;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseWebActivity;

public final class ClickDebounceListener implements View.OnClickListener {

    public final View $this_clickDebounce;

    public final BaseWebActivity this$0;

    public ClickDebounceListener(View clickDebounce, int someLong, BaseWebActivity activity) {
        this.$this_clickDebounce = clickDebounce;
        this.this$0 = activity;
    }

    @Override
    public final void onClick(View v) {
        View view = this.$this_clickDebounce;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = view.getTag(tagId);
        // ignore clicks within one second of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // The time window only works if this call stores the click time as a Long under tagId.
        StringFormatter.recordClickTime(this.$this_clickDebounce, tagId, v, "it");
        this.this$0.onBackPressed();
    }
}
