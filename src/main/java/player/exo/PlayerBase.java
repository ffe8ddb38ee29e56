/*
 * Abstract player with a display target and a stop command, plus an empty listener marker type.
 */
package player.exo;

import android.view.SurfaceHolder;

public abstract class PlayerBase {



    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void stop();



    public interface Listener {

    }
}
