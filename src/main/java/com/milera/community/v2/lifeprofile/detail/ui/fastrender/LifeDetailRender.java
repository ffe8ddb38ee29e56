/*
 * Base row render: pairs a LifeItem with a fixed view type. getItemViewType is final, so
 * subclasses can choose their type only through the constructor.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.v2.api.entity.LifeItem;

public class LifeDetailRender implements FastRender {

    public final LifeItem lifeItem;

    private final int mViewType;
    public LifeDetailRender(LifeItem lifeItem, int viewType) {
        this.lifeItem = lifeItem;
        this.mViewType = viewType;
    }

    @Override
    public final int getItemViewType() {
        return mViewType;
    }
}
