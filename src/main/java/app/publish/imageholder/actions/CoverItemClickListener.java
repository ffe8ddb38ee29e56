/*
 * Handles a tap on one cover candidate on the publish screen. It moves the holder's selection to
 * the tapped row and passes the chosen media to the holder: through a saved first frame for
 * videos, or as the image path otherwise. Debounced by the 1000 ms tag check.
 */
package app.publish.imageholder.actions;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.publish.adapter.ImageCoverItemViewHolder;
import com.milera.community.ui.publish.bean.PublishImageEntity;
import app.media.pushfile.MediaUploadUtils;
import app.outline.StringFormatter;

public final class CoverItemClickListener implements View.OnClickListener {
    public final PublishImageEntity $entity;
    public final ImageCoverItemViewHolder.ItemHolder $this_apply;
    public final View $view;
    public final ImageCoverItemViewHolder holder;

    public CoverItemClickListener(View view, int i, ImageCoverItemViewHolder imageCoverItemViewHolder, ImageCoverItemViewHolder.ItemHolder itemHolder, PublishImageEntity publishImageEntity) {
        this.$view = view;
        this.holder = imageCoverItemViewHolder;
        this.$this_apply = itemHolder;
        this.$entity = publishImageEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.recordClick(this.$view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Tapping the row that is already selected does nothing, so the cover is not reloaded
            // or its frame extracted again.
            if (this.holder.selectedPosition != this.$this_apply.getLayoutPosition()) {
                // The layout position is read at click time rather than stored when bound, so it
                // follows later inserts and moves.
                this.holder.updateSelectedPosition(this.$this_apply.getLayoutPosition(), true);
                if (this.$entity.getType() == PictureType.VIDEO) {
                    // For a video, the cover is the first frame saved by MediaUploadUtils;
                    // ImageCoverTextCallback receives the result with the holder.
                    MediaUploadUtils.INSTANCE.saveFirstFrame(this.holder.context, this.$entity.getPath(), new ImageCoverTextCallback(this.holder));
                } else {
                    this.holder.onImageClickedAction.invoke(this.$entity.getPath());
                }
            }
        }
    }
}
