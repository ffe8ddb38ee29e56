/*
 * GLSurfaceView renderer base that holds a host typed by an empty interface.
 */
package app.video.filter;

import android.opengl.GLSurfaceView;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {
    public Callback2 host;

    public interface Callback2 {
    }
}
