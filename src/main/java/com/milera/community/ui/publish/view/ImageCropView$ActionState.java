/*
 * Names the two action states, moving and scaling, as enum constants.
 */
package com.milera.community.ui.publish.view;

public enum ImageCropView$ActionState {
    MOVE_STATE,
    SCALE_STATE;
}
