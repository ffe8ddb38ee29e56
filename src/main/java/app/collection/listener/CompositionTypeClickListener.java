/*
 * Moves the create-collection type selector to the composition option on a debounced tap. The
 * composition icon gets the selected drawable and the single-image icon the unselected one. Then
 * 28 goes into the view model's privacy field, which the submit listener sends as the request
 * type.
 */
package app.collection.listener;

import android.view.View;
import android.widget.ImageView;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;

import app.base.util.ViewUtils;
import app.outline.StringFormatter;

public final class CompositionTypeClickListener implements View.OnClickListener {
    public final View view;
    public final CreateCollectionDialogFragment fragment;

    public CompositionTypeClickListener(View view, int i, CreateCollectionDialogFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        // Nothing changes unless coverType is 1. For any other coverType the tap is still stamped,
        // but the icons and privacy stay as they are.
        if (((CreateCollectionViewModel) this.fragment.getViewModel()).coverType == 1) {
            ((ImageView) this.fragment.findCachedViewById(com.milera.community.R.id.mIvSingleImage)).setImageDrawable(ViewUtils.getDrawable(com.milera.community.R.drawable.ic_svg_collection_type_unselect));
            ((ImageView) this.fragment.findCachedViewById(com.milera.community.R.id.mIvComposition)).setImageDrawable(ViewUtils.getDrawable(com.milera.community.R.drawable.ic_svg_collection_type_selected));
            ((CreateCollectionViewModel) this.fragment.getViewModel()).privacy = 28;
        }
    }
}
