/*
 * Holds one process-wide switch that turns the player's debug logging and its event logger on.
 */
package player.exo;

public final class DebugFlags {

    public static boolean enabled;
}
