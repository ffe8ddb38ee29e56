/*
 * Holds one shared Doggy logger, tagged ChaosDispatch at class load.
 */
package app.log;

import com.renvozo.library.optimus.log.Doggy;

public class ChaosLog {

    public static Doggy logger = new Doggy();

    static {
        logger.setTag("ChaosDispatch");
    }

}
