/*
 * Mutable holder for the GL state the video renderer shares between its surface callbacks and
 * per-frame drawing: matrices, texture names, shader handles, vertex buffers, frame geometry and a
 * pending lookup bitmap. Its constructor sets up only the identity texture transform and the
 * default texture coordinates; VideoRenderer fills in the rest. readRawResource loads shader
 * source text from raw resources.
 */
package app.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

public class RenderState {
    public static final String logTag = "a";


    public float[] mvpMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    public float[] modelMatrix = new float[16];
    public float[] stMatrix = new float[16];

    // 纹理相关
    public int textureId;
    public int lutTextureId;
    public int[] textureIds;
    public int frameWidth = 0;
    public int frameHeight = 0;
    public int rotation = 0;
    public boolean flipX = false;
    public boolean flipY = false;

    // 句柄
    public int programId; // 特效 Shader
    public int positionHandle;
    public int texCoordHandle;
    public int mvpHandle;
    public int stMatrixHandle;

    public int sTextureHandle;
    public int inputImageHandle;
    public int usingLutHandle;
    public int percentHandle;

    // 画面缓存
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;

    // LUT资源
    public boolean lutDirty;
    public Bitmap lutBitmap;

    public float aspectRatio = 1.0f;

    public RenderState() {
        // Identity until the first frame, when onDrawFrame replaces this array with the
        // SurfaceTexture transform.
        Matrix.setIdentityM(stMatrix, 0);
        // Same vertex order as the quad built in onSurfaceChanged (bottom-left, top-left,
        // bottom-right, top-right); onDrawFrame overwrites entries 1, 4, 5 and 6 to trim padding.
        texCoordBuffer = GlUtil.createFloatBuffer(new float[]{
                0.f, 0.f,
                0.f, 1.f,
                1.f, 0.f,
                1.f, 1.f,
        });
    }

    public final String readRawResource(Context context, int resId) {
        final InputStream inputStream = context.getResources().openRawResource(resId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        final StringBuilder body = new StringBuilder();

        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                // Line breaks are put back after every line so the GLSL compiler still sees
                // line-based constructs such as preprocessor directives.
                body.append('\n');
            }
        } catch (IOException e) {
            // Null on a read error; the finally block still closes the reader and with it the
            // resource stream.
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }

        return body.toString();
    }

}
