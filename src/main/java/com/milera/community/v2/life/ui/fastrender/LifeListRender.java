/*
 * Base row holding the source life item and the view type fixed at construction.
 */
package com.milera.community.v2.life.ui.fastrender;

import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.v2.api.entity.LifeItem;

public class LifeListRender implements FastRender {

    public final LifeItem lifeItem;

    private final int mViewType;

    public LifeListRender(LifeItem lifeItem, int viewType) {
        this.lifeItem = lifeItem;
        mViewType = viewType;
    }

    /**
     * Final, so subclasses can choose their type only through the constructor.
     */
    @Override
    public final int getItemViewType() {
        return mViewType;
    }
}
