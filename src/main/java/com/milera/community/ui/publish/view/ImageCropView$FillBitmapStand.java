/*
 * Two enum constants that choose between filling by width and filling by height.
 */
package com.milera.community.ui.publish.view;

public enum ImageCropView$FillBitmapStand {
    WIDTH_FILL,
    HEIGHT_FILL;
}
