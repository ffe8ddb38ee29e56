/*
 * Moves the create-collection type selector to the single-image option on a debounced tap. The
 * single-image icon gets the selected drawable and the composition icon the unselected one. Then
 * 29 goes into the view model's privacy field, which the submit listener sends as the request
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

public final class SingleImageTypeClickListener implements View.OnClickListener {
    public final View view;
    public final CreateCollectionDialogFragment fragment;

    public SingleImageTypeClickListener(View view, int i, CreateCollectionDialogFragment fragment) {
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
        // Only coverType 1 allows the switch. With any other coverType the tap is stamped, but the
        // icons and privacy keep their earlier values.
        if (((CreateCollectionViewModel) this.fragment.getViewModel()).coverType == 1) {
            ((ImageView) this.fragment.findCachedViewById(com.milera.community.R.id.mIvSingleImage)).setImageDrawable(ViewUtils.getDrawable(com.milera.community.R.drawable.ic_svg_collection_type_selected));
            ((ImageView) this.fragment.findCachedViewById(com.milera.community.R.id.mIvComposition)).setImageDrawable(ViewUtils.getDrawable(com.milera.community.R.drawable.ic_svg_collection_type_unselect));
            ((CreateCollectionViewModel) this.fragment.getViewModel()).privacy = 29;
        }
    }
}
