/*
 * Declares what a video rendering view accepts: window, video, layout and sample-aspect sizes,
 * rotation, layout mode, the player and screen-on state, plus surface query, release and a type
 * code.
 */
package app.player.proxy;

import app.player.VideoPlayer;

@SuppressWarnings("unused")
public interface RenderView {
    void setLayoutMode(int layoutMode);
    void setWindowSize(int windowWidth, int windowHeight);
    void setVideoSize(int width, int height);
    void setVideoRotation(int rotation);
    void setPlayer(VideoPlayer player);
    void setKeepScreenOn(boolean keepScreenOn);
    void setVideoSarSize(int sarNum, int sarDen);
    void setLayoutSize(int width, int height);
    boolean hasSurface();
    void release();
    int getRenderViewType();
}
