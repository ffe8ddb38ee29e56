/*
 * Shows decoded video through OpenGL ES 2.0, with an optional lookup bitmap bound as a second
 * texture. onSurfaceCreated builds the shader program, looks up its handles, creates both textures
 * and wraps the first in a SurfaceTexture whose Surface goes to the view and player;
 * onSurfaceChanged sets the projection and the quad. Each new frame makes onFrameAvailable request
 * a render, and onDrawFrame latches it, uploads any pending lookup bitmap and draws a rotated,
 * trimmed quad. All GL state lives in renderState, and host must be a RendererBinding.
 */
package app.video.filter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import app.player.VideoPlayer;
import app.player.proxy.GlRenderView;
import app.player.proxy.GlRenderView.RendererBinding;
import app.video.util.PlayerLog;

import com.renvozo.mtplayer.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer extends BaseRenderer
        implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Stays null if the program fails to build, and onDrawFrame then returns before drawing
     * anything.
     */
    public SurfaceTexture surfaceTexture;

    /**
     * onDrawFrame points RenderState.stMatrix at this array instead of copying it.
     */
    public float[] stMatrix = new float[16];
    public int textureId;
    public RenderState renderState;

    public VideoRenderer() {
        super();
        renderState = new RenderState();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        RenderState s = renderState;

        synchronized (this) {
            if (surfaceTexture == null) {
                return;
            }
            // Latches the newest frame into the external texture; this needs the GL context
            // current, which holds on the GLSurfaceView render thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
            s.stMatrix = stMatrix;
        }

        RendererBinding binding = (RendererBinding) host;
        int videoWidth = binding.glRenderView.videoWidth;
        int videoHeight = binding.glRenderView.videoHeight;
        s.frameWidth = videoWidth;
        s.frameHeight = videoHeight;
        int videoRotate = binding.glRenderView.videoRotation;
        // Negated before use as the model angle, so a view rotation of 90 turns the quad by -90
        // degrees.
        s.rotation = -videoRotate;

        // Reset every frame, so the scales chosen below always take their positive branches.
        s.flipX = false;
        s.flipY = false;

        int paddingWidth = binding.glRenderView.paddingWidth;
        int paddingHeight = binding.glRenderView.paddingHeight;

        // Pulls the right-hand s coordinate (entries 4 and 6) in past the padding plus one texel,
        // e.g. paddingWidth 15 and frameWidth 1936 give 1 - 16/1936 ≈ 0.9917, so the padded
        // columns are not sampled.
        if (paddingWidth > 0 && s.frameWidth > 0) {
            s.texCoordBuffer.put(4, 1f - (paddingWidth + 1) / (float) s.frameWidth);
            s.texCoordBuffer.put(6, 1f - (paddingWidth + 1) / (float) s.frameWidth);
        }

        // Raises the t = 0 coordinate of the bottom vertices (entries 1 and 5), e.g. paddingHeight
        // 7 and frameHeight 1088 give 8/1088 ≈ 0.0074.
        if (paddingHeight > 0 && s.frameHeight > 0) {
            s.texCoordBuffer.put(1, (paddingHeight + 1) / (float) s.frameHeight);
            s.texCoordBuffer.put(5, (paddingHeight + 1) / (float) s.frameHeight);
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(s.programId);

        GlUtil.checkGlError("glUseProgram");

        // Unit 0 holds the external video texture for sTexture, unit 1 the 2D lookup texture for
        // inputImageTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, s.textureId);
        GLES20.glUniform1i(s.sTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, s.lutTextureId);
        GLES20.glUniform1i(s.inputImageHandle, 1);

        GLES20.glVertexAttribPointer(s.positionHandle, 3, GLES20.GL_FLOAT, false,
                12, s.positionBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(s.positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

        GLES20.glVertexAttribPointer(s.texCoordHandle, 2, GLES20.GL_FLOAT, false,
                8, s.texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");

        GLES20.glEnableVertexAttribArray(s.texCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

        try {
            // Uniform values persist in the program, so usingLut and uPercent are set only when a
            // new bitmap is flagged, not every frame.
            if (s.lutDirty) {
                // Cleared before the upload, so a failing bitmap is tried once and not retried
                // every frame.
                s.lutDirty = false;
                if (s.lutBitmap == null || s.lutBitmap.isRecycled()) {
                    GLES20.glUniform1i(s.usingLutHandle, 0);
                } else {
                    int lutSize = s.lutBitmap.getWidth();
                    // usingLut encodes the bitmap width: 64 gives 1, 256 gives 2, any other width
                    // 3; 0 means no lookup texture.
                    if (lutSize == 64) {
                        GLES20.glUniform1i(s.usingLutHandle, 1);
                    } else if (lutSize == 256) {
                        GLES20.glUniform1i(s.usingLutHandle, 2);
                    } else {
                        GLES20.glUniform1i(s.usingLutHandle, 3);
                    }
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, s.lutTextureId);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, s.lutBitmap, 0);
                }
                GLES20.glUniform1f(s.percentHandle, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerLog.error(RenderState.logTag, "lutBitmap update failed");
            GLES20.glUniform1i(s.usingLutHandle, 0);
            if (s.lutBitmap != null) {
                s.lutBitmap.recycle();
                s.lutBitmap = null;
            }
        }

        // setRotateM resets modelMatrix each frame and scaleM multiplies on the right, so vertices
        // are scaled first and rotated second.
        Matrix.setRotateM(s.modelMatrix, 0, s.rotation, 0.f, 0.f, 1.f);
        // At 90 or 270 degrees the quad is reshaped before turning: with aspectRatio 2, x range ±2
        // becomes ±1 and y range ±1 becomes ±2, which after the quarter turn spans x ±2, y ±1
        // again and fills the view.
        if (Math.abs(s.rotation) == 90 || Math.abs(s.rotation) == 270) {
            float scaleX = s.flipX ? -1.f / s.aspectRatio : 1.f / s.aspectRatio;
            float scaleY = s.flipY ? -s.aspectRatio : s.aspectRatio;
            Matrix.scaleM(s.modelMatrix, 0, scaleX, scaleY, 1.f);
        } else {
            float scaleX = s.flipX ? -1.f : 1.f;
            float scaleY = s.flipY ? -1.f : 1.f;
            Matrix.scaleM(s.modelMatrix, 0, scaleX, scaleY, 1.f);
        }

        Matrix.multiplyMM(s.mvpMatrix, 0, s.viewMatrix, 0, s.modelMatrix, 0);
        Matrix.multiplyMM(s.mvpMatrix, 0, s.projectionMatrix, 0, s.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(s.mvpHandle, 1, false, s.mvpMatrix, 0);

        GLES20.glUniformMatrix4fv(s.stMatrixHandle, 1, false, s.stMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");

        // After every drawn frame, not just once, the listener gets the view's EGL context and the
        // video texture name, provided both are set.
        int texId = textureId;
        GlRenderView.OnRenderListener l = binding.glRenderView.renderListener;
        if (l != null && binding.glRenderView.eglContext != null) {
            l.onContextCreated(binding.glRenderView.eglContext, texId);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        RenderState s = renderState;

        GLES20.glViewport(0, 0, width, height);
        // Width over height, e.g. 1920 by 1080 gives about 1.78; the projection spans x from
        // -aspect to +aspect and y from -1 to 1, with depth 3 to 7 around the quad 4 units from
        // the camera.
        s.aspectRatio = (float) width / height;
        Matrix.orthoM(s.projectionMatrix, 0, -s.aspectRatio, s.aspectRatio,
                -1.0f, 1.0f, 3.0f, 7.0f);

        float left, top, right, bottom;
        left = -1.f;
        top = 1.f;
        right = 1.f;
        bottom = -1.f;

        // A quad exactly as wide and tall as the projection, so it covers the whole viewport; its
        // vertex order matches RenderState's texture coordinates.
        s.positionBuffer = GlUtil.createFloatBuffer(new float[]{
                left * s.aspectRatio, bottom, 0,
                left * s.aspectRatio, top, 0,
                right * s.aspectRatio, bottom, 0,
                right * s.aspectRatio, top, 0,
        });
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        RenderState s = renderState;

        Context context = ((RendererBinding) host).glRenderView.getContext();
        String vertexCode = s.readRawResource(context, R.raw.mtplayer_vertex_shader);

        String fragmentCode = s.readRawResource(context, R.raw.mtplayer_fragment_shader);

        int vertexShader = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexCode);

        int program = 0;
        // The fragment shader is compiled only if the vertex shader succeeded, and linking happens
        // only if both did; any failure leaves program at 0.
        if (vertexShader != 0) {
            int pixelShader = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);
            if (pixelShader != 0) {
                program = GLES20.glCreateProgram();
                GlUtil.checkGlError("glCreateProgram");
                if (program == 0) {
                    PlayerLog.error(GlUtil.logTag, "Could not create program");
                }
                GLES20.glAttachShader(program, vertexShader);
                GlUtil.checkGlError("glAttachShader");
                GLES20.glAttachShader(program, pixelShader);
                GlUtil.checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    PlayerLog.error(GlUtil.logTag, "Could not link program: ");
                    PlayerLog.error(GlUtil.logTag, GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
            }
        }
        s.programId = program;

        // Without a program, textureId becomes -1 and no SurfaceTexture is created, so the view
        // gets no Surface and onDrawFrame draws nothing.
        if (s.programId == 0) {
            PlayerLog.debug("GLES20Shader", "mProgram init failed");
            textureId = -1;
            return;
        }

        // The two attributes and two matrix uniforms are required; a missing one throws a
        // RuntimeException out of this callback.
        s.positionHandle = GLES20.glGetAttribLocation(s.programId, "aPosition");
        GlUtil.checkGlError("glGetAttribLocation aPosition");
        if (s.positionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        s.texCoordHandle = GLES20.glGetAttribLocation(s.programId, "aTextureCoord");
        GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
        if (s.texCoordHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        // 画面变换
        s.mvpHandle = GLES20.glGetUniformLocation(s.programId, "uMVPMatrix");
        GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
        if (s.mvpHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }

        // 纹理变换
        s.stMatrixHandle = GLES20.glGetUniformLocation(s.programId, "uSTMatrix");
        GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
        if (s.stMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }


        s.textureIds = new int[2];
        GLES20.glGenTextures(2, s.textureIds, 0);
        s.textureId = s.textureIds[0];
        s.lutTextureId = s.textureIds[1];

        // These four locations are not checked; a location of -1 makes GL ignore the matching
        // glUniform calls.
        s.sTextureHandle = GLES20.glGetUniformLocation(s.programId, "sTexture");
        s.inputImageHandle = GLES20.glGetUniformLocation(s.programId, "inputImageTexture");
        s.usingLutHandle = GLES20.glGetUniformLocation(s.programId, "usingLut");
        s.percentHandle = GLES20.glGetUniformLocation(s.programId, "uPercent");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, s.textureId);
        GlUtil.checkGlError("glBindTexture mTextureID");

        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        // A minification filter without mipmaps is required for an external texture, and it keeps
        // the 2D lookup texture complete without generated mipmaps.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri mTextureID");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, s.lutTextureId);
        GlUtil.checkGlError("glBindTexture mLutTextureID");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri mLutTextureID");

        // Camera at z = 4 looking at the origin with +y up, which places the z = 0 quad inside the
        // 3 to 7 depth range set in onSurfaceChanged.
        Matrix.setLookAtM(s.viewMatrix, 0, 0.f, 0.f, 4.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);

        textureId = s.textureId;
        if (textureId < 0) {
            return;
        }

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);

        Surface sur = new Surface(surfaceTexture);
        RendererBinding binding = (RendererBinding) host;
        PlayerLog.debug(GlRenderView.TAG, "----------glSurfaceReady");
        GlRenderView view = binding.glRenderView;
        // The Surface is stored on the view and, if a player is already attached, given to it as
        // its output.
        view.surface = sur;
        VideoPlayer player = view.player;
        if (player != null) {
            player.setSurface(sur);
        }
    }

    /**
     * Each new frame asks the view for a render, which leads to onDrawFrame latching it with
     * updateTexImage.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        ((RendererBinding) host).glRenderView.requestRender();
    }


}
