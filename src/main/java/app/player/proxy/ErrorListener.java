/*
 * Callback that receives a player engine, an integer error code and an exception, and returns a
 * boolean.
 */
package app.player.proxy;

import app.player.PlayerEngine;

public interface ErrorListener {
    boolean onError(
            PlayerEngine mp,
            int what,
            Exception e
    );
}
