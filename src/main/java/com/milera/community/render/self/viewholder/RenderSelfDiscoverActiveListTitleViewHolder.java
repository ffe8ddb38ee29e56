/*
 * Shows the fixed title row above the discover events list. Everything it displays comes from its
 * layout, and the bound TrustedDiscoverData is never read.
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
 * 发现-活动列表标题
 */
public class RenderSelfDiscoverActiveListTitleViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    public RenderSelfDiscoverActiveListTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_active_list_title_holder);
    }

    /**
     * Lets a caller give another layout. The holder reads no views from it, so any layout works.
     */
    public RenderSelfDiscoverActiveListTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);
    }

    /**
     * Left empty because nothing in this row depends on the bound data, so rebinding changes
     * nothing.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData data, int position) {
    }
}
