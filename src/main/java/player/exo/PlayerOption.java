/*
 * Empty option type that ExoMediaPlayer requires to be non-null but never reads.
 */
package player.exo;

public final class PlayerOption {

}
