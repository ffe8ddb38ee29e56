/*
 * Shows video on a SurfaceView by handing its SurfaceHolder to the player. The
 * SurfaceHolder.Callback methods track the holder: surfaceCreated stores it and gives it to any
 * attached player, and surfaceDestroyed clears it and detaches the display. Because setPlayer also
 * attaches whatever holder exists, the player and the surface can arrive in either order. Size
 * setters store dimensions and call updateLayoutSize, while padding and rotation requests are only
 * logged.
 */
package app.player.proxy;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.player.VideoPlayer;
import app.video.util.PlayerLog;
import app.video.util.VideoLayout;

public class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback, RenderView {
    public static final String TAG = SurfaceRenderView.class.getSimpleName();
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, so hasSurface reflects whether
     * the surface is live.
     */
    public SurfaceHolder holder;
    public VideoPlayer player;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Passed to VideoLayout unchanged, as in the other render views.
     */
    public int layoutMode = 1;
    public int sarNum = -1;
    public int sarDen = -1;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
        // The push-buffers type is deprecated on newer Android, which sets it automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setVideoSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateLayoutSize();
    }

    @Override
    public boolean hasSurface() {
        return holder != null;
    }

    @Override
    public void setVideoSarSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateLayoutSize();
    }

    @Override
    public void release() {
        if (player != null) {
            player.setDisplay(null);
        }
        player = null;
    }

    @Override
    public void setLayoutSize(int num, int den) {
        sarNum = num;
        sarDen = den;
        updateLayoutSize();
    }

    @Override
    public void setWindowSize(int width, int height) {
        PlayerLog.error(
                "",
                "SurfaceView doesn't support video padding!\n"
        );
    }

    /**
     * Rotation is always passed as 0 because this view cannot rotate. After resizing the params,
     * setFixedSize makes the surface buffer match the video frame while the view scales it to the
     * computed layout size.
     */
    public final void updateLayoutSize() {
        if(videoWidth <= 0 || videoHeight <= 0) return;
        int[] layout = VideoLayout.computeVideoLayout(
                getContext(),
                layoutMode,
                sarNum, sarDen,
                videoWidth, videoHeight,
                viewWidth, viewHeight,
                0
        );
        if(layout != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                if(layout[0] != params.width || layout[1] != params.height) {
                    params.width = layout[0];
                    params.height = layout[1];

                    setLayoutParams(params);
                }
            }

            if (holder != null) {
                holder.setFixedSize(videoWidth, videoHeight);
            }
        }
    }

    @Override
    public final int getRenderViewType() {
        // View type code 0.
        return 0;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        updateLayoutSize();
    }

    @Override
    public void setVideoRotation(int degree) {
        PlayerLog.error("", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        if(player != null) {
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.setScreenOnWhilePlaying(true);
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PlayerLog.debug(TAG, "---------surfaceChanged w=" + width + " h" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PlayerLog.debug(TAG, "---------surfaceCreated :  holder : " + holder + "  --[obj]" + this.hashCode());
        this.holder = holder;
        if (player != null && holder != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PlayerLog.debug(TAG, "----------surfaceDestroyed");
        this.holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
