/*
 * Receives a click with the bound data and the holder that was clicked.
 */
package com.milera.community.render.self;

import androidx.annotation.NonNull;

public interface SelfOnItemClickListener {

    void onItemClick(@NonNull SelfViewHolderData holderData, RenderSelfViewHolder holder);
}
