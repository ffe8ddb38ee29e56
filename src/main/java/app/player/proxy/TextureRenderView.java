/*
 * Shows video on a TextureView by wrapping its SurfaceTexture in a Surface for the player.
 * obtainSurface caches Surfaces per SurfaceTexture in a static weak map, so setPlayer and
 * onSurfaceTextureAvailable hand the player the same Surface. On destroy or release, the player's
 * onSurfaceTextureDestroying decides the outcome: if it returns true, the player's surface is
 * cleared and the cached Surface released; otherwise both are kept. updateLayout sizes the view
 * from VideoLayout, swapping width and height for 90 and 270 degrees. When contentRect is set it
 * also builds a crop transform, and it finally rotates the view.
 */
package app.player.proxy;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import app.player.VideoPlayer;
import app.video.util.PlayerLog;
import app.video.util.VideoLayout;

import java.util.WeakHashMap;

public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener, RenderView {
    public static final String TAG = TextureRenderView.class.getSimpleName();
    public VideoPlayer player;
    // 当 SurfaceTexture 调用 onSurfaceTextureDestroyed 方法时，它返回的值决定了该纹理是否被释放。
    // 如果返回 true（默认），则表示纹理已释放，不能再使用。如果返回 false，则纹理未被释放，可以继续使用。
    public boolean releaseSurface = true;

    /**
     * Keys are held weakly, so an entry is dropped once its SurfaceTexture is unreachable; the map
     * is static and shared by every instance.
     */
    public static WeakHashMap<SurfaceTexture, Surface> surfaceCache =
            new WeakHashMap<>();

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void release() {
        SurfaceTexture surfaceTexture = getSurfaceTexture();

        if (player != null) {
            releaseSurface = player.onSurfaceTextureDestroying(surfaceTexture);
            if (releaseSurface)
                player.setSurface(null);
        }
        player = null;

        if (releaseSurface) {
            // The entry is removed before the release, so a later obtainSurface builds a fresh
            // Surface rather than returning the released one.
            Surface surface = surfaceCache.remove(surfaceTexture);
            if (surface != null) {
                surface.release();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        PlayerLog.debug(TAG, "----------onSurfaceTextureAvailable " + st);
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null) {
            if (player != null)
                player.setSurface(obtainSurface(surfaceTexture, true));
        }
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        PlayerLog.debug(TAG, "----------onSurfaceTextureDestroyed");

        if (player != null) {
            releaseSurface = player.onSurfaceTextureDestroying(st);
            if (releaseSurface)
                player.setSurface(null);
        }

        if (releaseSurface) {
            Surface surface = surfaceCache.remove(st);
            if (surface != null) {
                surface.release();
            }
        }

        return releaseSurface;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {}

    @Override
    public void setPlayer(VideoPlayer player) {
        // Setting the same player again does nothing, so its surface is not handed over twice.
        if (this.player == player) return;
        this.player = player;
        if (player != null) {
            if (getSurfaceTexture() == null) {
                // textureView还未初始化完，onSurfaceTextureAvailable会在稍后回调，之后会执行setSurface(obtainSurface(surfaceTexture, true))
            } else {
                SurfaceTexture surfaceTexture = getSurfaceTexture();
                if (surfaceTexture != null) {
                    if (this.player != null)
                        this.player.setSurface(obtainSurface(surfaceTexture, true));
                }
            }
        }
        invalidate();
        requestLayout();
    }

    /**
     * A null texture gives null. With isSet false it only looks up, which lets hasSurface check
     * for a Surface without creating one.
     */
    public static Surface obtainSurface(SurfaceTexture texture, boolean isSet) {
        if (texture == null)
            return null;
        Surface surface = surfaceCache.get(texture);
        if (surface == null && isSet) {
            surface = new Surface(texture);
            surfaceCache.put(texture, surface);
        }
        return surface;
    }

    public int videoWidth = 0;
    public int videoHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int layoutMode = 1;
    public int sarNum = -1;
    public int sarDen = -1;
    public int videoRotation = 0;
    public int paddingWidth = 0;
    public int paddingHeight = 0;
    /**
     * Shared by setWindowSize and updateLayout, which each reset or overwrite it before calling
     * setTransform.
     */
    public Matrix transformMatrix = new Matrix();
    /**
     * Crop region in fractions of the frame, since its edges are multiplied by full layout sizes;
     * an empty rect means no crop.
     */
    public RectF contentRect = new RectF();

    @Override
    public void setVideoSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateLayout();
    }

    @Override
    public boolean hasSurface() {
        return obtainSurface(getSurfaceTexture(), false) != null;
    }

    @Override
    public void setVideoSarSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateLayout();
    }

    @Override
    public void setLayoutSize(int num, int den) {
        sarNum = num;
        sarDen = den;
        updateLayout();
    }

    @Override
    public void setWindowSize(int width, int height) {
        paddingWidth = width;
        paddingHeight = height;

        if(videoWidth == 0 || videoHeight == 0) {
            return;
        }

        transformMatrix.setScale(
                (float) (width + 1) / videoWidth + 1.0f,
                (float) (height + 1) / videoHeight + 1.0f
        );
        setTransform(transformMatrix);
    }

    @Override
    public final int getRenderViewType() {
        return 1;
    }

    public final void updateLayout() {
        if(videoWidth <= 0 || videoHeight <= 0) return;

        // Cropped frame size: a 1920x1080 frame with a contentRect 0.5 wide and 1 high gives
        // 960x1080. The compound multiply truncates the result back to int.
        int vVideoWidth = videoWidth;
        int vVideoHeight = videoHeight;
        if(!contentRect.isEmpty()) {
            vVideoWidth *= contentRect.width();
            vVideoHeight *= contentRect.height();
        }
        int[] layout = VideoLayout.computeVideoLayout(
                getContext(),
                layoutMode,
                sarNum, sarDen,
                vVideoWidth, vVideoHeight,
                viewWidth, viewHeight,
                videoRotation
        );
        if(layout != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                if(layout[0] != params.width
                        || layout[1] != params.height
                ) {
                    // The view is rotated with setRotation at the end, so for quarter turns its
                    // unrotated params take the computed size with width and height swapped.
                    if(
                            videoRotation == 90 
                            || videoRotation == 270
                    ) {
                        params.width = layout[1];
                        params.height = layout[0];
                    } else {
                        params.width = layout[0];
                        params.height = layout[1];
                    }

                    setLayoutParams(params);
                }
            }

            if(!contentRect.isEmpty()) {
                // layout of the whole video, before cropping to contentRect
                int[] fullLayout = VideoLayout.computeVideoLayout(
                        getContext(),
                        layoutMode,
                        sarNum, sarDen,
                        videoWidth, videoHeight,
                        viewWidth, viewHeight,
                        videoRotation
                );
                // Returning here also skips the rotation step at the end.
                if(fullLayout == null) {
                    return;
                }

                // Maps a copy of contentRect, about the frame centre, into the unrotated frame.
                RectF cropRect = new RectF(contentRect);
                // The reverse rotation is used: for videoRotation 90, this turns the crop by 270
                // degrees about the centre.
                if(videoRotation != 0) {
                    transformMatrix.reset();
                    transformMatrix.postRotate(360 - videoRotation, 0.5f, 0.5f);
                    transformMatrix.mapRect(cropRect);
                }

                // Both sizes are swapped into the unrotated frame's orientation for the transform,
                // then swapped back afterwards so the aspect check below uses the original values.
                if(
                        videoRotation == 90
                                || videoRotation == 270
                ) {
                    int t = fullLayout[0];
                    fullLayout[0] = fullLayout[1];
                    fullLayout[1] = t;

                    t = layout[0];
                    layout[0] = layout[1];
                    layout[1] = t;
                }

                transformMatrix.reset();
                // Crop in pixels of the full layout. With a 1000x500 full layout and a crop of
                // 0.25 to 0.75 wide by 0 to 1 high, this gives 250 to 750 by 0 to 500.
                RectF contentRatio = new RectF(
                        cropRect.left * fullLayout[0],
                        cropRect.top * fullLayout[1],
                        cropRect.right * fullLayout[0],
                        cropRect.bottom * fullLayout[1]
                );
                // Scales the crop to fill the layout. With a 1000x1000 layout in the example, both
                // factors are 2, and mapping moves contentRatio to 500 to 1500 by 0 to 1000.
                transformMatrix.postScale(
                        layout[0] / contentRatio.width(),
                        layout[1] / contentRatio.height()
                );
                transformMatrix.mapRect(contentRatio);

                // Factors of fullLayout over layout, 1 and 0.5 in the example, give a net scale of
                // 2 by 1. The translate by -500 then maps crop pixels 250 to 750 onto 0 to 1000 of
                // the view.
                transformMatrix.postScale(
                        (float) fullLayout[0] / layout[0],
                        (float) fullLayout[1] / layout[1]
                );
                transformMatrix.postTranslate(-contentRatio.left, -contentRatio.top);
                setTransform(transformMatrix);

                if(
                        videoRotation == 90
                        || videoRotation == 270
                ) {
                    int t = fullLayout[0];
                    fullLayout[0] = fullLayout[1];
                    fullLayout[1] = t;

                    t = layout[0];
                    layout[0] = layout[1];
                    layout[1] = t;
                }
            }

            // A zero width or height makes the ratio 0 or infinite, and the method returns without
            // rotating.
            int degree = videoRotation;
            float aspectRatio = (float) layout[0] / layout[1];
            if (aspectRatio == 0.0f || aspectRatio == Float.POSITIVE_INFINITY || aspectRatio == Float.NEGATIVE_INFINITY) {
                PlayerLog.warn(TAG, "setRotation, invalid ration: " + aspectRatio);
                return;
            }
            // Both branches reset the view scale to 1 before the view is rotated by videoRotation.
            if (Math.abs(degree) == 90 || Math.abs(degree) == 270) {
                setScaleY(1);
                setScaleX(1);
            } else {
                setScaleX(1);
                setScaleY(1);
            }
            setRotation(degree);
        }
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        updateLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        updateLayout();
    }

}
