package com.milera.community;

import com.milera.androidxx.util.DimenUtil;

/**
 * Pixel sizes the older screens decode their network images at (resize requests of
 * DraweeViewHelper), by the slot the image fills.
 */
public class ImageSize {

    public static final int AVATAR_WIDTH = DimenUtil.dp2px(48);
    public static final int AVATAR_HEIGHT = AVATAR_WIDTH;

    public static final int AVATAR_LARGE_WIDTH = DimenUtil.dp2px(80);
    public static final int AVATAR_LARGE_HEIGHT = AVATAR_LARGE_WIDTH;

    /** Full-width 4:3 covers. */
    public static final int COVER_WIDTH = DimenUtil.dp2px(360);
    public static final int COVER_HEIGHT = COVER_WIDTH * 3 / 4;

    /** Covers of two-column grids. */
    public static final int COVER_MIDDLE_WIDTH = DimenUtil.dp2px(180);
    public static final int COVER_MIDDLE_HEIGHT = COVER_MIDDLE_WIDTH * 3 / 4;

    /** Covers of three-column previews. */
    public static final int COVER_SMALL_WIDTH = DimenUtil.dp2px(120);
    public static final int COVER_SMALL_HEIGHT = COVER_SMALL_WIDTH * 3 / 4;

    public static final int SQUARE_SIZE = DimenUtil.dp2px(120);
    public static final int SQUARE_SMALL_SIZE = DimenUtil.dp2px(80);

    /** Longest side, in pixels, that network GIFs are fetched and decoded at. */
    public static final int GIF_MAX_SIZE = 480;

    private ImageSize() {
    }
}
