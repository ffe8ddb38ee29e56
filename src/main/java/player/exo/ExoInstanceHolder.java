/*
 * Holds at most one prebuilt player pair, which initPlayer takes and then sets back to null.
 */
package player.exo;

public final class ExoInstanceHolder {

    public static ExoPlayerInstance instance;

}
