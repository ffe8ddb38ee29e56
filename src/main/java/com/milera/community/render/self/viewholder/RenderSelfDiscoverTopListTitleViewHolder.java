/*
 * A fixed title row for the top list section of the discover list. It only inflates its layout. It
 * overrides neither data binding nor click handling, so a tap gets only whatever the base class
 * does.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfDiscoverTopListTitleViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Defaults to the top list title layout; pass a layout id to the other constructor to reuse
     * this holder with another title view.
     */
    public RenderSelfDiscoverTopListTitleViewHolder(Fragment fragment,
                                                    RecyclerViewGroupAdapter adapter,
                                                    LayoutInflater inflater,
                                                    ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_top_list_title_holder);
    }

    public RenderSelfDiscoverTopListTitleViewHolder(Fragment fragment,
                                                    RecyclerViewGroupAdapter adapter,
                                                    LayoutInflater inflater,
                                                    ViewGroup parent,
                                                    int layout) {
        super(fragment, adapter, inflater, parent, layout);
    }

    /**
     * Binds nothing; the title text and its styling come from the layout.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData trustedDiscoverData, int position) {
    }
}
