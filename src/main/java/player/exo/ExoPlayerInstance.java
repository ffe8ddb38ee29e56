/*
 * Pairs a SimpleExoPlayer with the DefaultLoadControl it was built with, so both move together
 * from ExoInstanceHolder or initPlayer into an ExoMediaPlayer; equality, hashing and text follow
 * both fields.
 */
package player.exo;

import com.google.android.exoplayer2.SimpleExoPlayer;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.DefaultLoadControl;

public final class ExoPlayerInstance {


    public final SimpleExoPlayer player;
    public final DefaultLoadControl loadControl;

    /**
     * Throws if either argument is null, so both fields are always set once construction succeeds.
     */
    public ExoPlayerInstance(SimpleExoPlayer simpleExoPlayer, DefaultLoadControl loadControl) {

        Intrinsics.checkNotNullParameter(simpleExoPlayer, "simpleExoPlayer");
        Intrinsics.checkNotNullParameter(loadControl, "loadControl");

        this.player = simpleExoPlayer;
        this.loadControl = loadControl;
    }

    /**
     * Equal when it is the same object, or when both players and both load controls are equal
     * under Intrinsics.areEqual, which compares nulls without throwing.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExoPlayerInstance) {
                ExoPlayerInstance data = (ExoPlayerInstance)other;
                if (Intrinsics.areEqual(this.player, data.player) && Intrinsics.areEqual(
                        this.loadControl, data.loadControl)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 times the player hash plus the load-control hash, counting null as 0, so
        // equal pairs hash alike.
        SimpleExoPlayer currentPlayer = this.player;
        int loadControlHash = 0;
        int result = (currentPlayer != null ? currentPlayer.hashCode() : 0) * 31;
        DefaultLoadControl currentLoadControl = this.loadControl;
        if (currentLoadControl != null) {
            loadControlHash = currentLoadControl.hashCode();
        }

        return result + loadControlHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExoPlayerInstance(simpleExoPlayer=");
        builder.append(this.player);
        builder.append(", loadControl=");
        builder.append(this.loadControl);
        builder.append(")");
        return builder.toString();
    }
}
