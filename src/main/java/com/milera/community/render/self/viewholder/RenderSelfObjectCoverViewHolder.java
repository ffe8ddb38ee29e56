/*
 * Shows only the cover image of a TrustedObjectItem row: the image view inside the cover container
 * is found once at construction, and each bind loads data.cover into it at the fixed cover size.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfObjectCoverViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    /**
     * Depends on mItemCover being assigned first; Java runs field initializers in declaration
     * order, so moving this line above it would search a null parent.
     */
    private SimpleDraweeView mItemCoverDraweeView = ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);

    public RenderSelfObjectCoverViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                         LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_cover_holder);
    }

    @Override
    public void onItemObjectUpdate(
            @NonNull SelfViewHolderData item,
            @NonNull TrustedObjectItem data, int position) {
        // Uses the full cover URL rather than coverThumb, at the standard cover dimensions.
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, data.cover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    }
}
