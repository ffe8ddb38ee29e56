/*
 * Shows video through OpenGL: a GLSurfaceView whose VideoRenderer draws only when asked, on an EGL
 * context that the inner ContextFactory builds at eglContextVersion and keeps in eglContext. Each
 * size, aspect, rotation and layout-mode setter stores its values in fields and then calls
 * updateLayoutSize. That method asks VideoLayout for a target size and writes it into the layout
 * params only when it differs. setPlayer hands any stored surface and the view's holder to the
 * player, and release detaches the surface again. setLutImage passes a lookup bitmap to the
 * renderer through its RenderState.
 */
package app.player.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.ViewGroup;

import app.outline.StringFormatter;
import app.player.VideoPlayer;
import app.video.filter.BaseRenderer;
import app.video.filter.RenderState;
import app.video.filter.VideoRenderer;
import app.video.util.PlayerLog;
import app.video.util.VideoLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GlRenderView extends GLSurfaceView implements RenderView {
    public static final String TAG = GlRenderView.class.getSimpleName();

    /**
     * The VideoRenderer built in the constructor, with renderCallback as its host.
     */
    public BaseRenderer renderer;
    /**
     * Handed to the player in setPlayer when non-null; hasSurface reports whether it is set.
     */
    public Surface surface;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int layoutMode = 1;
    /**
     * Both parts stay -1 until setLayoutSize is called, and are passed to VideoLayout as given.
     */
    public int sarNum = -1;
    public int sarDen = -1;
    public int videoRotation = 0;
    public int paddingWidth = 0;
    public int paddingHeight = 0;
    /**
     * The context most recently created by ContextFactory.
     */
    public EGLContext eglContext;
    public OnRenderListener renderListener;

    /**
     * Client version placed in the context attributes; a value of 0 makes createContext pass null
     * attributes instead.
     */
    public int eglContextVersion = 2;

    public VideoPlayer player;

    /**
     * Receives a created EGL context and its client version; setOnRenderListener stores it in
     * renderListener.
     */
    public interface OnRenderListener {
        void onContextCreated(EGLContext context, int version);
    }

    public GlRenderView(Context context) {
        super(context);

        // GLSurfaceView requires the client version and context factory to be set before
        // setRenderer, so these two calls must stay ahead of it.
        setEGLContextClientVersion(2);
        setEGLContextFactory(new ContextFactory());

        renderer = new VideoRenderer();
        renderer.host = renderCallback;
        setRenderer(renderer);
        // With this mode a frame is drawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Creates contexts at the view's eglContextVersion and turns a failed destroy into an
     * exception.
     */
    public class ContextFactory implements GLSurfaceView.EGLContextFactory {
        @Override
        public javax.microedition.khronos.egl.EGLContext createContext(
                EGL10 egl, EGLDisplay display, EGLConfig config
        ) {

            // Attribute list of key/value pairs ended by EGL_NONE; for version 2 it reads
            // client-version key, 2, EGL_NONE.
            int[] attrs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, eglContextVersion,
                    EGL10.EGL_NONE
            };
            // No shared context is given, so the new context shares no GL objects with another
            // one.
            eglContext = egl.eglCreateContext(display,
                    config,
                    EGL10.EGL_NO_CONTEXT,
                    (eglContextVersion != 0 ? attrs : null)
            );
            return eglContext;
        }

        @Override
        public void destroyContext(
                EGL10 egl,
                EGLDisplay display,
                EGLContext context
        ) {
            // On failure it logs the display and context, names the eglGetError code and throws
            // that name as a RuntimeException.
            if (!egl.eglDestroyContext(display, context)) {
                PlayerLog.error("DefaultContextFactory", "display:" + display + " context: " + context);

                String errMsg = null;
                int error = egl.eglGetError();
                switch (error) {
                    case EGL10.EGL_SUCCESS:
                        errMsg = "EGL_SUCCESS";
                        break;
                    case EGL10.EGL_NOT_INITIALIZED:
                        errMsg = "EGL_NOT_INITIALIZED";
                        break;
                    case EGL10.EGL_BAD_ACCESS:
                        errMsg = "EGL_BAD_ACCESS";
                        break;
                    case EGL10.EGL_BAD_ALLOC:
                        errMsg = "EGL_BAD_ALLOC";
                        break;
                    case EGL10.EGL_BAD_ATTRIBUTE:
                        errMsg = "EGL_BAD_ATTRIBUTE";
                        break;
                    case EGL10.EGL_BAD_CONTEXT:
                        errMsg = "EGL_BAD_CONTEXT";
                        break;
                    case EGL10.EGL_BAD_CONFIG:
                        errMsg = "EGL_BAD_CONFIG";
                        break;
                    case EGL10.EGL_BAD_CURRENT_SURFACE:
                        errMsg = "EGL_BAD_CURRENT_SURFACE";
                        break;
                    case EGL10.EGL_BAD_DISPLAY:
                        errMsg = "EGL_BAD_DISPLAY";
                        break;
                    case EGL10.EGL_BAD_SURFACE:
                        errMsg = "EGL_BAD_SURFACE";
                        break;
                    case EGL10.EGL_BAD_MATCH:
                        errMsg = "EGL_BAD_MATCH";
                        break;
                    case EGL10.EGL_BAD_PARAMETER:
                        errMsg = "EGL_BAD_PARAMETER";
                        break;
                    case EGL10.EGL_BAD_NATIVE_PIXMAP:
                        errMsg = "EGL_BAD_NATIVE_PIXMAP";
                        break;
                    case EGL10.EGL_BAD_NATIVE_WINDOW:
                        errMsg ="EGL_BAD_NATIVE_WINDOW";
                        break;
                    case EGL11.EGL_CONTEXT_LOST:
                        errMsg = "EGL_CONTEXT_LOST";
                        break;
                    default:
                        // Codes without a named case are built from the raw number with a "0x"
                        // start.
                        errMsg = StringFormatter.appendToString(error, StringFormatter.startWith("0x"));
                        break;
                }

                throw new RuntimeException(errMsg);
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so this binding already exists when the
     * constructor assigns it to renderer.host.
     */
    public final BaseRenderer.Callback2 renderCallback = new RendererBinding(this);

    /**
     * The renderer's host: VideoRenderer reads the view's video size, rotation and render listener
     * through it and asks it for a new frame.
     */
    public static final class RendererBinding implements BaseRenderer.Callback2 {
        /**
         * Back-reference through which the binding reaches the view.
         */
        public final GlRenderView glRenderView;

        public RendererBinding(GlRenderView glRenderView) {
            this.glRenderView = glRenderView;
        }
    }

    public void setOnRenderListener(OnRenderListener listener) {
        renderListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The cast requires renderer to be a VideoRenderer. Every call marks the lookup image dirty,
     * and a null or recycled bitmap clears the image instead of storing it.
     */
    public void setLutImage(Bitmap bitmap) {
        RenderState renderState = ((VideoRenderer) renderer).renderState;
        renderState.lutDirty = true;
        if (bitmap == null || bitmap.isRecycled()) {
            renderState.lutBitmap = null;
        } else {
            renderState.lutBitmap = bitmap;
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateLayoutSize();
    }

    @Override
    public boolean hasSurface() {
        return surface != null;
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
            player.setSurface(null);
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
        paddingWidth = width;
        paddingHeight = height;
    }

    /**
     * Returns early while the frame size is unknown. It also does nothing when VideoLayout returns
     * null or the view has no layout params yet. Params are written only on change, so repeated
     * calls with the same result cause no extra layout pass. For example, a result of 1080x608
     * against params of 1080x1920 sets only the height to 608.
     */
    public final void updateLayoutSize() {
        if(videoWidth <= 0 || videoHeight <= 0) return;
        int[] layout = VideoLayout.computeVideoLayout(
                getContext(),
                layoutMode,
                sarNum, sarDen,
                videoWidth, videoHeight,
                viewWidth, viewHeight,
                videoRotation
        );
        if(layout != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                if(layout[0] != params.width
                        || layout[1] != params.height
                ) {
                    params.width = layout[0];
                    params.height = layout[1];

                    setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public final int getRenderViewType() {
        return 2;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        updateLayoutSize();
    }

    @Override
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        if(player != null) {
            if(surface != null) {
                player.setSurface(surface);
            }
            player.setScreenOnWhilePlaying(true, getHolder());
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        updateLayoutSize();
    }
}
