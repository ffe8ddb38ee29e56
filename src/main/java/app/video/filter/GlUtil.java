/*
 * Static OpenGL ES 2.0 helpers for the renderer: direct float buffers for vertex data, shader
 * compilation, error logging and a shared identity matrix. Failures are only logged through
 * PlayerLog, never thrown; loadShader reports failure to its caller by returning 0.
 */
package app.video.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.video.util.PlayerLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    public static final String logTag = "b";

    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy
        // coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure the info log is printed, the shader deleted and 0 returned; VideoRenderer
        // checks for 0 before linking.
        if (compiled[0] == 0) {
            PlayerLog.error(logTag, "Could not compile shader " + shaderType + ":");
            PlayerLog.error(logTag, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Checks to see if a GLES error has been raised.
     */
    public static void checkGlError(String op) {
        // Reads one pending error flag per call and only logs it, so drawing carries on after an
        // error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + error;
            PlayerLog.error(logTag, msg);
        }
    }

}
