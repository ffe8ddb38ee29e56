/*
 * Lets a player test whether a URL is handled here and open a callback session.
 */
package app.media.player;

import android.content.Context;

public interface ProxySourceFactory {
    boolean canHandle(Context context, String sourceUrl);

    PlayerCallback createSession();
}
