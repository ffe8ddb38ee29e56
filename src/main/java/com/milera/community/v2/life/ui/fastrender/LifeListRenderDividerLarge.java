/*
 * Supplies the large divider row placed between posts; it holds nothing beyond its post and
 * inflates a fixed layout.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.v2.api.entity.LifeItem;

/**
 * 在几条说说之间显示的间隔
 */
public class LifeListRenderDividerLarge extends LifeListRender {

    public LifeListRenderDividerLarge(LifeItem lifeItem) {
        super(lifeItem, 10);
    }

    /**
     * Binds nothing per item; it only inflates the divider layout.
     */
    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_divider_large);
        }
    }
}
