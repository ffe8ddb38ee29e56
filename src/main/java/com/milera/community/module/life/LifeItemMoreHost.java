/*
 * Contract letting a life item's view holder ask its host to open the more menu.
 */
package com.milera.community.module.life;

import com.milera.community.render.self.viewholder.RenderSelfLifeItemViewHolder;

public interface LifeItemMoreHost {

    void showLifeItemMore(RenderSelfLifeItemViewHolder itemViewHolder);
}
