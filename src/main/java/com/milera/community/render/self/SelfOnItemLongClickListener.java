package com.milera.community.render.self;

import androidx.annotation.NonNull;

/**
 * Stored in the holder data's extra data under "selfOnItemLongClickListener" and called by
 * RenderSelfViewHolder on a long click.
 */
public interface SelfOnItemLongClickListener {

    /**
     *
     * @param holderData Render Data
     * @param holder holder, get it when you wan to recovery item view status
     */
    void onItemLongClick(@NonNull SelfViewHolderData holderData, RenderSelfViewHolder holder);
}
