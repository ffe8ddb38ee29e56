package app.callback;

/**
 * Callback handed to a player session's loadImage; the player passes a WeakCallbackHolder, which
 * holds its owner only weakly.
 */
public interface ReferenceCallback {
}
