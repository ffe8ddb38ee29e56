/*
 * A spacer row that inflates the empty-space layout; it is typed on Object so any item data can be
 * attached, and it binds nothing.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfEmptySpaceItemViewHolder extends RenderSelfViewHolder<Object> {

    public RenderSelfEmptySpaceItemViewHolder(Fragment fragment,
                                              RecyclerViewGroupAdapter adapter,
                                              LayoutInflater inflater,
                                              ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_empty_space_item_holder);
    }

    /**
     * Nothing to bind; the layout alone decides what the row shows.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull Object data, int position) {
    }
}
