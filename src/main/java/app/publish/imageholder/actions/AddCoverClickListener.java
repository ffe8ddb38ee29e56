/*
 * Forwards a click on the add-cover cell of the publish screen to the holder's
 * onImageClickedAction with a null argument. Clicks within 1000 ms of the time in the view's tag
 * are ignored.
 */
package app.publish.imageholder.actions;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.adapter.ImageCoverAddViewHolder;
import app.outline.StringFormatter;

public final class AddCoverClickListener implements View.OnClickListener {
    public final View $view;
    public final ImageCoverAddViewHolder holder;

    public AddCoverClickListener(View view, int i, ImageCoverAddViewHolder imageCoverAddViewHolder) {
        this.$view = view;
        this.holder = imageCoverAddViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.recordClick(this.$view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Null here marks an add request. CoverItemClickListener calls the same action with a
            // real path.
            this.holder.onImageClickedAction.invoke(null);
        }
    }
}
