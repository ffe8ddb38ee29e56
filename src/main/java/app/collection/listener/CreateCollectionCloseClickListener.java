/*
 * Dismisses the create-collection dialog on a debounced tap. It uses the same one-second tag check
 * and dismiss call as the cancel listener above.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;

import app.outline.StringFormatter;

public final class CreateCollectionCloseClickListener implements View.OnClickListener {
    public final View view;
    public final CreateCollectionDialogFragment fragment;

    public CreateCollectionCloseClickListener(View view, int i, CreateCollectionDialogFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Taps under 1000 ms after the stored Long time are ignored. A view with no tag yet
        // dismisses on the first tap.
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        this.fragment.dismiss();
    }
}
