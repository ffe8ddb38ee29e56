/*
 * Each list row reports the view type that selects the holder used to draw it.
 */
package com.milera.community.ui.fastrender;

public interface FastRender {
    int getItemViewType();
}
