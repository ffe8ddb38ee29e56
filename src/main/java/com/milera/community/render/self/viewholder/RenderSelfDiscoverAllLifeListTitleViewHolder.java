/*
 * Shows the fixed title row for the discover all-life events list. Its content comes entirely from
 * the layout. The inflater is stored, but binding reads no data.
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

/**
 * 发现-活动 all life 列表标题
 */
public class RenderSelfDiscoverAllLifeListTitleViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    private final LayoutInflater mInflater;

    public RenderSelfDiscoverAllLifeListTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_active_all_life_list_title_holder);
    }

    /**
     * Lets a caller give another layout. No view is looked up in it, so the layout needs no
     * particular ids.
     */
    public RenderSelfDiscoverAllLifeListTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);

        mInflater = inflater;
    }

    /**
     * Nothing to refresh on bind: the title does not depend on the TrustedDiscoverData passed in.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData data, int position) {
    }
}
