/*
 * Dismisses the create-collection dialog on a tap of the bound view. It ignores taps that come
 * less than 1000 ms after the time stored in the view's click tag.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;

import app.outline.StringFormatter;

public final class CreateCollectionCancelClickListener implements View.OnClickListener {
    public final View view;
    public final CreateCollectionDialogFragment fragment;

    public CreateCollectionCancelClickListener(View view, int i, CreateCollectionDialogFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Without a Long tag, the first tap always dismisses. A second tap 400 ms later returns
        // here.
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        this.fragment.dismiss();
    }
}
