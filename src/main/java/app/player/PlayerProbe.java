/*
 * Reads one float setting from the player when it is an MTMediaPlayer, and otherwise reports 0.
 */
package app.player;

import com.renvozo.mtplayer.MTMediaPlayer;

public class PlayerProbe {
    public AbstractMediaPlayer player;

    public float getConfigValue() {
        // A null player also fails instanceof, so it yields 0 here too.
        if (!(player instanceof MTMediaPlayer)) {
            return 0;
        }
        MTMediaPlayer mtPlayer = (MTMediaPlayer) player;
        return mtPlayer != null ? mtPlayer.getConfigFloat(10003, 0) : 0;
    }
}
